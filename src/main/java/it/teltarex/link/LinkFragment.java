/*
 * Shows the link menu from the locally stored app info as one list, and opens a tapped entry in
 * WebActivity. onCreateView reads the app info and flattens every section's items into a single
 * list. It binds that list through LinkAdapter and installs a click listener. The listener passes
 * the tapped MenuItem to showWebView, which logs an analytics event and then starts the web
 * screen.
 */
package it.teltarex.link;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import it.teltarex.R;
import it.teltarex.WebActivity;
import it.teltarex.common.manager.ASLLocalDataManager;
import it.teltarex.common.manager.FirebaseManager;
import it.teltarex.common.model.api.app_info.AppInfo;
import it.teltarex.common.model.api.app_info.MenuItem;
import it.teltarex.common.model.api.app_info.MenuSection;

import java.util.ArrayList;

public class LinkFragment extends Fragment {

    private static final String TAG = "_LinkFragment";

    private ListView mLinkListView;
    private LinkAdapter mLinkAdapter = null;

    /**
     * The arguments bundle is empty, because the fragment takes no parameters and reads its data
     * in onCreateView.
     */
    public static LinkFragment newInstance() {
        LinkFragment fragment = new LinkFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_link, container, false);
        mLinkListView = rootView.findViewById(R.id.linkListView);

        // With no stored app info or link menu, the list stays empty and gets no adapter or click listener.
        AppInfo appInfo = ASLLocalDataManager.readAppInfo();
        if (appInfo == null || appInfo.getMenu() == null || appInfo.getMenu().getLink() == null
                || appInfo.getMenu().getLink().getSections() == null) {
            return rootView;
        }
        
        // Items are added section by section, so rows follow the sections' order and then each
        // section's item order. For example, sections of 2 and 3 items give rows 0-1 from the
        // first section and rows 2-4 from the second.
        ArrayList<MenuItem> menuItems = new ArrayList<MenuItem>();

        for (MenuSection section: appInfo.getMenu().getLink().getSections()) {
            for (MenuItem item: section.getItems()) {
                menuItems.add(item);
                Log.d(TAG, "getImageUrl = " + item.getImageUrl());
            }
        }

        mLinkAdapter = new LinkAdapter(getActivity(), menuItems);
        mLinkListView.setAdapter(mLinkAdapter);

        mLinkListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                Log.d(TAG, "onItemClick");

                // The adapter returns the row's item, which is cast back to MenuItem before the
                // web screen is opened for it.
                MenuItem item = (MenuItem) adapterView.getItemAtPosition(position);
                showWebView(item);
            }        
        });

        return rootView;
    }
    private void showWebView(MenuItem item) {
        Log.d(TAG, "title = " + item.getTitle());
        Log.d(TAG, "url = " + item.getUrl());

        // The view is recorded in analytics under the item's title before the web screen is
        // started.
        FirebaseManager.logViewItemEventForLinkWithTitle(item.getTitle());

        // WebActivity reads these keys. Here it gets the item's title, URL and image, and fixed
        // empty article and product values. The back and share buttons are shown, while the
        // bookmark button and logo are hidden.
        Intent intent = new Intent(getActivity(), WebActivity.class);
        intent.putExtra("title", item.getTitle());
        intent.putExtra("url", item.getUrl());
        intent.putExtra("articleKey", "");
        intent.putExtra("productId", "");
        intent.putExtra("thumbnail", item.getImageUrl());
        intent.putExtra("backButtonVisibility", true);
        intent.putExtra("shareButtonVisibility", true);
        intent.putExtra("bookmarkButtonVisibility", false);
        intent.putExtra("logoImageVisibility", false);
        startActivity(intent);
    }

}
