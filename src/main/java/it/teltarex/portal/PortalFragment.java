/*
 * Builds the portal screen from the locally stored app info, showing a "flow" list, a "stock"
 * list, or both, depending on the portal's layout type. onCreateView first picks one of two
 * layouts from that type and applies the flow and stock background colors. It then uses the same
 * type again to decide which lists get adapters and which are hidden. Without stored app info, it
 * returns the first layout with no data bound.
 */
package it.teltarex.portal;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import it.teltarex.R;
import it.teltarex.common.manager.ASLLocalDataManager;
import it.teltarex.common.model.api.app_info.AppInfo;

public class PortalFragment extends Fragment {

    private static final String TAG = "_PortalFragment";

    private ListView mPortalFlowListView;
    private ListView mPortalStockListView;
    private PortalFlowListAdapter mPortalFlowListAdapter = null;
    private PortalStockListAdapter mPortalStockListAdapter = null;

    /**
     * The arguments are empty, and all content is read from ASLLocalDataManager when the view is
     * created.
     */
    public static PortalFragment newInstance() {
        PortalFragment fragment = new PortalFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView;

        AppInfo appInfo = ASLLocalDataManager.readAppInfo();
        if (appInfo == null) {
            return inflater.inflate(R.layout.fragment_portal1, container, false);
        }

        // LayoutType = {flowstock, flow, stock, stockflow};
        String layoutType = appInfo.getPortal().getLayoutType();
        Log.d(TAG, "layoutType = " + layoutType);
        // This first mapping chooses the layout. "flowstock" and "flow" use fragment_portal1,
        // while "stockflow" and "stock" use fragment_portal2. Any other value stays -1 and falls
        // to the default, which is also fragment_portal1.
        int layoutMode = -1;

        switch (layoutType) {
            case "flowstock":
                layoutMode = 0;
                break;
            case "flow":
                layoutMode = 1;
                break;
            case "stockflow":
                layoutMode = 2;
                break;
            case "stock":
                layoutMode = 3;
                break;
        }

        switch (layoutMode) {
            case 0:
            case 1:
                rootView = inflater.inflate(R.layout.fragment_portal1, container, false);
                break;
            case 2:
            case 3:
                rootView = inflater.inflate(R.layout.fragment_portal2, container, false);
                break;
            default:
                rootView = inflater.inflate(R.layout.fragment_portal1, container, false);
                break;
        }

        LinearLayout linearLayout = rootView.findViewById(R.id.PortaFlowlLinearLayout);
        mPortalFlowListView = rootView.findViewById(R.id.PortalFlowListView);
        mPortalStockListView = rootView.findViewById(R.id.PortalStockListView);
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, so the
        // flow background must be a valid color string.
        linearLayout.setBackgroundColor(Color.parseColor(appInfo.getPortal().getFlow().getBackgroundColor()));

        // The stock background is applied only when a color is set; otherwise the list keeps the
        // background from the layout.
        if (appInfo.getPortal().getStock().getBackgroundColor() != null) {
            String backgroundColor = appInfo.getPortal().getStock().getBackgroundColor();
            mPortalStockListView.setBackgroundColor(Color.parseColor(backgroundColor));
        }

        // LayoutType = {flowstock, flow, stock, stockflow};
        layoutMode = -1;

        switch (layoutType) {
            case "flowstock":
                layoutMode = 0;
                break;
            case "flow":
                layoutMode = 2;
                break;
            case "stockflow":
                layoutMode = 1;
                break;
            case "stock":
                layoutMode = 3;
                break;
        }

        switch (layoutMode) {
            case 0:
            case 1:
                mPortalFlowListAdapter = new PortalFlowListAdapter(getActivity(), appInfo.getPortal().getFlow().getItems());
                mPortalFlowListView.setAdapter(mPortalFlowListAdapter);
                // The stock adapter is given the spacing type and the rows rather than a flat item
                // list.
                mPortalStockListAdapter = new PortalStockListAdapter(getActivity(), appInfo.getPortal().getStock().getItemSpacingType(), appInfo.getPortal().getStock().getRows());
                mPortalStockListView.setAdapter(mPortalStockListAdapter);
                break;
            case 2:
                mPortalFlowListAdapter = new PortalFlowListAdapter(getActivity(), appInfo.getPortal().getFlow().getItems());
                mPortalFlowListView.setAdapter(mPortalFlowListAdapter);
                mPortalStockListView.setVisibility(View.GONE);
                break;
            case 3:
                mPortalFlowListView.setVisibility(View.GONE);
                mPortalStockListAdapter = new PortalStockListAdapter(getActivity(), appInfo.getPortal().getStock().getItemSpacingType(), appInfo.getPortal().getStock().getRows());
                mPortalStockListView.setAdapter(mPortalStockListAdapter);
                break;
        }

        return rootView;
    }

}
