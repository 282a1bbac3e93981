/*
 * Inflates a row only when the list has none to recycle, then binds the title and the image again
 * on every call, so a reused row never keeps the previous item's content.
 */
package it.teltarex.link;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import it.teltarex.R;
import it.teltarex.common.model.api.app_info.MenuItem;

import java.util.ArrayList;

/**
 * Binds link menu items as rows of an image and a title. The image is hidden when the item has no
 * image URL. Taps are handled by LinkFragment's item click listener.
 */
public class LinkAdapter extends ArrayAdapter<MenuItem> {

    private static final String TAG = "_LinkAdapter";
    /**
     * The same list the superclass was given; rows are read from it directly by position.
     */
    private ArrayList<MenuItem> mItems;
    private LayoutInflater mInflater;

    public LinkAdapter(Context context, ArrayList<MenuItem> items) {
        super(context, R.layout.list_item_link_image, items);

        mItems = items;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.list_item_link_image, parent, false);
        }

        MenuItem item = mItems.get(position);

        // title
        TextView titleTextView = convertView.findViewById(R.id.titleTextView);
        titleTextView.setText(item.getTitle());

        // image
        ImageView imageView = convertView.findViewById(R.id.imageView);
        // Visibility is reset in both branches because a recycled row may still be hidden from an
        // item without an image.
        if ((item.getImageUrl() == null) || item.getImageUrl().equals("")) {
            imageView.setVisibility(View.GONE);
        } else {
            imageView.setVisibility(View.VISIBLE);
            // fit() defers the load until the image view has a size, and centerCrop fills that
            // size without distortion; a new load on a recycled view replaces any load still
            // pending for it.
            Picasso.get()
                    .load(item.getImageUrl())
                    .fit()
                    .centerCrop()
                    .into(imageView);
        }

        return convertView;
    }
}
