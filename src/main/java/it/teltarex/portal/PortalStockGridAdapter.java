/*
 * Fills a grid with portal "stock" images and opens an item's link in WebActivity when it is
 * tapped. Every image is drawn at one cell size, fixed when the adapter is built. getView reuses
 * or inflates a cell, loads the image with Picasso at that size, and wires the click to
 * showWebView, which ignores items without a link.
 */
package it.teltarex.portal;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import it.teltarex.R;
import it.teltarex.WebActivity;
import it.teltarex.common.model.api.app_info.PortalStockItem;

import java.util.List;

public class PortalStockGridAdapter extends ArrayAdapter<PortalStockItem> {

    private static final String TAG = "_PortalStockGridAdapter";
    private List<PortalStockItem> mItems;
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Cell size in pixels, passed to Picasso's resize for every item, so all cells share one size.
     */
    private int mItemWidth;
    private int mItemHeight;

    public PortalStockGridAdapter(Context context, List<PortalStockItem> contents_list, int itemWidth, int itemHeight) {
        super(context, R.layout.list_item_link_image, contents_list);

        mContext = context;
        mItems = contents_list;
        mItemWidth = itemWidth;
        mItemHeight = itemHeight;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        if ( convertView == null ) {
            convertView = mInflater.inflate(R.layout.grid_item_portal_stock, null);
        }

        final PortalStockItem item = mItems.get(position);
        ImageView imageView = convertView.findViewById(R.id.imageView);

        // image
        Picasso.get()
                .load(item.getMediaURL())
                .resize(mItemWidth, mItemHeight)
                .into(imageView);

        // The listener is reassigned on every bind, so a recycled cell opens the item it currently
        // shows.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showWebView(item);
            }
        });

        return convertView;
    }

    private void showWebView(PortalStockItem item) {
        // A null or zero-length link makes the tap do nothing.
        if (item.getLink() == null || item.getLink().length() == 0) return;

        // The item's link is passed as the URL, and the title, thumbnail, article and product
        // extras are fixed empty values. The back and share buttons are shown, while the bookmark
        // button and logo are hidden.
        Intent intent = new Intent(mContext, WebActivity.class);
        intent.putExtra("title", "");
        intent.putExtra("url", item.getLink());
        intent.putExtra("articleKey", "");
        intent.putExtra("productId", "");
        intent.putExtra("thumbnail", "");
        intent.putExtra("backButtonVisibility", true);
        intent.putExtra("shareButtonVisibility", true);
        intent.putExtra("bookmarkButtonVisibility", false);
        intent.putExtra("logoImageVisibility", false);
        mContext.startActivity(intent);
    }

}
