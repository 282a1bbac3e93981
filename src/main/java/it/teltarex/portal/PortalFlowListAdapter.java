/*
 * Binds portal "flow" items into list rows, each with an optional caption and an image, and opens
 * an item's link in WebActivity when its image is tapped. getView reuses or inflates a row and
 * fills the caption and image from the item at that position. It then wires the image's click to
 * showWebView, which does nothing for items that have no link.
 */
package it.teltarex.portal;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import it.teltarex.R;
import it.teltarex.WebActivity;
import it.teltarex.common.model.api.app_info.PortalFlowItem;

import java.util.List;

public class PortalFlowListAdapter extends ArrayAdapter<PortalFlowItem> {

    private static final String TAG = "_PortalFlowListAdapter";
    private List<PortalFlowItem> mItems;
    private Context mContext;
    private LayoutInflater mInflater;

    public PortalFlowListAdapter(Context context, List<PortalFlowItem> contents_list) {
        super(context, R.layout.list_item_link_image, contents_list);

        mContext = context;
        mItems = contents_list;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        // The ListView recycles rows, so a new row is inflated only when none is available to
        // reuse.
        if ( convertView == null ) {
            convertView = mInflater.inflate(R.layout.list_item_portal_flow, null);
        }

        final PortalFlowItem item = mItems.get(position);
        TextView captionTextView = convertView.findViewById(R.id.captionTextView);
        ImageView imageView = convertView.findViewById(R.id.imageView);

        // caption
        if (item.getCaption() != null) {
            captionTextView.setText(item.getCaption());
            captionTextView.setVisibility(View.VISIBLE);
        } else {
            captionTextView.setVisibility(View.GONE);
        }

        // image
        Picasso.get()
                .load(item.getMediaURL())
                .resize(item.getWidth(), item.getHeight())
                .onlyScaleDown()
                .into(imageView);

        // The listener is replaced on every bind, so a recycled row opens the item it now shows
        // rather than the one it first held.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showWebView(item);
            }
        });

        return convertView;
    }

    private void showWebView(PortalFlowItem item) {
        // A null or zero-length link makes the tap have no effect.
        if (item.getLink() == null || item.getLink().length() == 0) return;

        // The item's link is passed as the URL, and the other text extras are fixed empty values.
        // The back and share buttons are shown, while the bookmark button and logo are hidden.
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
