/*
 * Binds a list of ShopifyCell rows to list views, each row holding up to five product slots side
 * by side. getView fills as many slots as the Appearance column count asks for. setupContentView
 * fills one slot with image, title, price and a click handler that passes the product to the
 * OnSelectedItemListener. Appearance settings also pick the thumbnail corner radius and the text
 * alignment, and getPrice turns the product's minimum and maximum amounts into a localized
 * currency string.
 */
package it.teltarex.shopify;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.squareup.picasso.Picasso;

import it.teltarex.R;
import it.teltarex.common.model.api.app_info.Appearance;
import it.teltarex.common.model.shopify.ShopifyCell;
import it.teltarex.common.model.shopify.ShopifyProduct;

import java.text.NumberFormat;
import java.util.Currency;
import java.util.List;

public class ShopifyAdapter extends ArrayAdapter<ShopifyCell> {

    private static final String TAG = "_ShopifyAdapter";

    /**
     * Same list handed to the superclass; getView reads each row from it by position.
     */
    private List<ShopifyCell> mShopifyCells;
    private int mResource;
    private LayoutInflater mInflater;
    private Appearance mAppearance;
    /**
     * Given by the caller; only getRadius reads it, to scale non-square thumbnail corners.
     */
    private int mDisplayWidth;
    /**
     * May be null, in which case taps on products do nothing.
     */
    private OnSelectedItemListener mListener;

    public ShopifyAdapter(Context context, int resource, List<ShopifyCell> shopifyCells, Appearance appearance, int displayWidth, OnSelectedItemListener listener) {
        super(context, resource, shopifyCells);
        mResource = resource;
        mShopifyCells = shopifyCells;
        mAppearance = appearance;
        mDisplayWidth = displayWidth;
        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mListener = listener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view;

        // A recycled row keeps the visibility and text of the product it showed last, which is why
        // every slot reached below is set to either VISIBLE or INVISIBLE.
        if (convertView != null) {
            view = convertView;
        } else {
            view = mInflater.inflate(mResource, null);
        }

        ShopifyCell shopifyCell = mShopifyCells.get(position);

        LinearLayout contentLayout1 = view.findViewById(R.id.content1);

        // Slot 1 is handled whatever the column count. INVISIBLE rather than GONE keeps an empty
        // slot's space, so a short row stays aligned with full rows.
        if (shopifyCell.getShopifyProducts().size() > 0) {
            contentLayout1.setVisibility(View.VISIBLE);
            setupContentView(contentLayout1, shopifyCell.getShopifyProducts().get(0));
        } else {
            contentLayout1.setVisibility(View.INVISIBLE);
        }

        // With a column count under 2 the row stops after one slot. A null Appearance skips this
        // check and returns at the null test below, so such rows fill exactly two slots.
        if (mAppearance != null)  {
            if (mAppearance.getShopifyProductlistNumberOfColumns() < 2) {
                return view;
            }
        }

        LinearLayout contentLayout2 = view.findViewById(R.id.content2);

        if (shopifyCell.getShopifyProducts().size() > 1) {
            contentLayout2.setVisibility(View.VISIBLE);
            setupContentView(contentLayout2, shopifyCell.getShopifyProducts().get(1));
        } else {
            contentLayout2.setVisibility(View.INVISIBLE);
        }

        if (mAppearance == null) return view;

        // Each further check admits one more slot. With three columns and a cell of two products,
        // content1 and content2 are filled, content3 turns INVISIBLE, and the method returns at
        // the four-column check before content4 is looked up.
        if (mAppearance.getShopifyProductlistNumberOfColumns() < 3) {
            return view;
        }

        LinearLayout contentLayout3 = view.findViewById(R.id.content3);

        if (shopifyCell.getShopifyProducts().size() > 2) {
            contentLayout3.setVisibility(View.VISIBLE);
            setupContentView(contentLayout3, shopifyCell.getShopifyProducts().get(2));
        } else {
            contentLayout3.setVisibility(View.INVISIBLE);
        }

        if (mAppearance.getShopifyProductlistNumberOfColumns() < 4) {
            return view;
        }

        LinearLayout contentLayout4 = view.findViewById(R.id.content4);

        if (shopifyCell.getShopifyProducts().size() > 3) {
            contentLayout4.setVisibility(View.VISIBLE);
            setupContentView(contentLayout4, shopifyCell.getShopifyProducts().get(3));
        } else {
            contentLayout4.setVisibility(View.INVISIBLE);
        }

        if (mAppearance.getShopifyProductlistNumberOfColumns() < 5) {
            return view;
        }

        LinearLayout contentLayout5 = view.findViewById(R.id.content5);

        if (shopifyCell.getShopifyProducts().size() > 4) {
            contentLayout5.setVisibility(View.VISIBLE);
            setupContentView(contentLayout5, shopifyCell.getShopifyProducts().get(4));
        } else {
            contentLayout5.setVisibility(View.INVISIBLE);
        }

        // Reached only with five or more columns; there is no sixth slot, so products past the
        // fifth in a cell are never shown.
        return view;
    }

    /**
     * Expects the slot layout to contain cardView, imageView, noImageTextView, titleTextView and
     * priceTextView.
     */
    public void setupContentView(LinearLayout layout, final ShopifyProduct shopifyProduct) {

        CardView cardView = layout.findViewById(R.id.cardView);

        // Show Image
        ImageView imageView = layout.findViewById(R.id.imageView);
        TextView noImageTextView = layout.findViewById(R.id.noImageTextView);

        // With no image source the placeholder text is shown and the card radius is left as it
        // was.
        if (shopifyProduct.getOriginalSrc() == null) {
            noImageTextView.setVisibility(View.VISIBLE);
            imageView.setVisibility(View.GONE);
        } else {
            noImageTextView.setVisibility(View.GONE);
            imageView.setVisibility(View.VISIBLE);
            // fit() waits until the ImageView is measured and scales the image to that size;
            // centerCrop fills the view and trims the overflow.
            Picasso.get()
                    .load(shopifyProduct.getOriginalSrc())
                    .fit()
                    .centerCrop()
                    .into(imageView);

            if (mAppearance != null) {
                // The form "square" gives a radius of 25 or 0 depending on the rounded-corner
                // flag; any other form takes its radius from getRadius.
                if (mAppearance.getShopifyProductlistThumbnailForm().equals("square")) {
                    if (mAppearance.getShopifyProductlistThumbnailRoundedCorner()) {
                        cardView.setRadius(25.0f);
                    } else {
                        cardView.setRadius(0.0f);
                    }
                } else {
                    cardView.setRadius(getRadius());
                }
            }
        }


        // Show Title
        TextView titleTextView = layout.findViewById(R.id.titleTextView);

        // With no Appearance, title and price are both shown and the layout's own alignment is
        // kept. With one, either can be hidden with GONE, which also removes its space.
        if (mAppearance != null) {
            if (mAppearance.getShopifyProductlistShowTitle()) {
                titleTextView.setText(shopifyProduct.getTitle());
            } else {
                titleTextView.setVisibility(View.GONE);
            }
        } else {
            titleTextView.setText(shopifyProduct.getTitle());
        }

        // Show Price
        TextView priceTextView = layout.findViewById(R.id.priceTextView);

        if (mAppearance != null) {
            if (mAppearance.getShopifyProductlistShowPrice()) {
                priceTextView.setText(getPrice(shopifyProduct));
            } else {
                priceTextView.setVisibility(View.GONE);
            }
        } else {
            priceTextView.setText(getPrice(shopifyProduct));
        }

        if (mAppearance != null) {
            // Only the exact value "left" aligns left; any other value, including other casing,
            // centers both texts.
            if (mAppearance.getShopifyProductlistTextAlignment().equals("left")) {
                titleTextView.setGravity(Gravity.LEFT);
                priceTextView.setGravity(Gravity.LEFT);
            } else {
                titleTextView.setGravity(Gravity.CENTER);
                priceTextView.setGravity(Gravity.CENTER);
            }
        }

        // Set again on every bind so a recycled slot reports its current product; the View passed
        // on is the slot layout.
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null)  {
                    mListener.onSelectedItem(v, shopifyProduct);
                }
            }
        });
    }

    /**
     * Called only when mAppearance is non-null. With a display width of 1080 and two columns: 1080
     * / 1.08 = 1000, then 1000 / 4 = 250. The divisors grow with the column count (2, 4, 6, 8.3,
     * 10.6), so the radius shrinks as cells narrow. Counts outside 1 to 5 get a fixed 80.
     */
    private int getRadius() {

        int radius;
        switch (mAppearance.getShopifyProductlistNumberOfColumns()) {
            case 1:
                radius = (int)((mDisplayWidth / 1.08) / 2);
                break;
            case 2:
                radius = (int)((mDisplayWidth / 1.08) / 4);
                break;
            case 3:
                radius = (int)((mDisplayWidth / 1.08) / 6);
                break;
            case 4:
                radius = (int)((mDisplayWidth / 1.08) / 8.3);
                break;
            case 5:
                radius = (int)((mDisplayWidth / 1.08) / 10.6);
                break;
            default:
                radius = 80;
        }

        return radius;
    }

    /**
     * Uses the device's default locale with the product's own currency. Currency.getInstance
     * throws IllegalArgumentException for an unknown code, and Float.parseFloat throws
     * NumberFormatException for a non-numeric amount; neither is caught here.
     */
    private String getPrice(final ShopifyProduct item) {

        final NumberFormat formatter = NumberFormat.getCurrencyInstance();
        formatter.setCurrency(Currency.getInstance(item.getPriceCurrencyCode()));

        // Amounts are compared as strings, so "10" and "10.00" count as different and produce a
        // range. In a US locale with USD, min "10.00" and max "25.00" give "$10.00 - $25.00";
        // equal strings give a single price.
        if (item.getPriceMaxAmount().equals(item.getPriceMinAmount())) {
            return formatter.format(Float.parseFloat(item.getPriceMaxAmount()));
        } else {
            return formatter.format(Float.parseFloat(item.getPriceMinAmount())) + " - " + formatter.format(Float.parseFloat(item.getPriceMaxAmount()));
        }
    }


    /**
     * Receives taps from product slots: the slot layout that was clicked and the product bound to
     * it.
     */
    public interface OnSelectedItemListener {
        public void onSelectedItem(View v, final ShopifyProduct shopifyProduct);
    }
}
