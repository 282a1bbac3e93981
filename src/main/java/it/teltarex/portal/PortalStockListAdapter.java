/*
 * Builds each row by hand: the recycled LinearLayout is emptied, then one view per item, made by a
 * new PortalStockGridAdapter, is added at a fixed size with a left margin. The spacing is turned
 * from its type name into pixels once, in the constructor. It serves both as the left margin of
 * every item after the first and as the top padding of every row after the first.
 */
package it.teltarex.portal;

import android.content.Context;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;

import it.teltarex.R;
import it.teltarex.common.model.api.app_info.PortalStockItem;
import it.teltarex.common.model.api.app_info.PortalStockRow;

import java.util.List;

/**
 * One list row per stock row. Each row lays its items side by side at the row's item_width x
 * item_height (pixels), through PortalStockGridAdapter, with the gap item_spacing_type names
 * between items and between rows.
 */
public class PortalStockListAdapter extends ArrayAdapter<PortalStockRow> {

    private static final String TAG = "_PortalStockListAdapter";
    private List<PortalStockRow> mRows;
    private Context mContext;
    private LayoutInflater mInflater;
    private int mItemSpacing;

    public PortalStockListAdapter(Context context, String itemSpacingType, List<PortalStockRow> rows) {
        super(context, R.layout.list_item_portal_stock_row, rows);

        mContext = context;
        mRows = rows;
        mInflater = LayoutInflater.from(context);
        // Converted once: for example "middle" is 8 dp, which is 24 px at a display density of 3.
        mItemSpacing = dpToPx(spacingDp(itemSpacingType));
        Log.d(TAG, "itemSpacingType = " + itemSpacingType + ", spacing = " + mItemSpacing);
    }

    /**
     * "none" 0, "narrow" 2, "middle" 8, "wide" 16 (dp). Any other value counts as "none".
     */
    private static int spacingDp(String itemSpacingType) {
        if (itemSpacingType == null) {
            return 0;
        }
        switch (itemSpacingType) {
            case "narrow":
                return 2;
            case "middle":
                return 8;
            case "wide":
                return 16;
            default:
                return 0;
        }
    }

    private int dpToPx(int dp) {
        // applyDimension returns a float, and the cast drops any fraction, so 2 dp at density 1.5
        // gives 3 px while 1 dp at 1.5 gives 1 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, mContext.getResources().getDisplayMetrics());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.list_item_portal_stock_row, parent, false);
        }

        // A recycled row is emptied and filled again with this row's cells.
        LinearLayout rowLayout = (LinearLayout) convertView;
        rowLayout.removeAllViews();
        // The first row gets no top padding, so space appears only between rows and not above the
        // list.
        rowLayout.setPadding(0, position > 0 ? mItemSpacing : 0, 0, 0);

        PortalStockRow row = mRows.get(position);
        // A new grid adapter on every bind, used only to make the item views; its getView gets no
        // recycled view, so each item view is inflated fresh each time.
        PortalStockGridAdapter gridAdapter = new PortalStockGridAdapter(mContext, row.getItems(), row.getItemWidth(), row.getItemHeight());

        for (int i = 0; i < gridAdapter.getCount(); i++) {
            View cell = gridAdapter.getView(i, null, rowLayout);
            // Each item gets the row's width and height as given, with no density scaling.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(row.getItemWidth(), row.getItemHeight());
            if (i > 0) {
                params.leftMargin = mItemSpacing;
            }
            rowLayout.addView(cell, params);
        }

        return convertView;
    }
}
