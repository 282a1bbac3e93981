/*
 * Gson model of the app_info appearance object, which holds the display options for the Shopify
 * product list: column count, thumbnail form and rounded corners, title and price visibility, and
 * text alignment.
 */
package it.teltarex.common.model.api.app_info;

import com.google.gson.annotations.SerializedName;

public class Appearance {
    @SerializedName("shopify_productlist_number_of_columns")
    private int shopifyProductlistNumberOfColumns;
    @SerializedName("shopify_productlist_thumbnail_form")
    private String shopifyProductlistThumbnailForm;
    @SerializedName("shopify_productlist_thumbnail_rounded_corner")
    private boolean shopifyProductlistThumbnailRoundedCorner;
    @SerializedName("shopify_productlist_show_title")
    private boolean shopifyProductlistShowTitle;
    @SerializedName("shopify_productlist_show_price")
    private boolean shopifyProductlistShowPrice;
    @SerializedName("shopify_productlist_text_alignment")
    private String shopifyProductlistTextAlignment;

    public int getShopifyProductlistNumberOfColumns() {
        return shopifyProductlistNumberOfColumns;
    }

    public String getShopifyProductlistThumbnailForm() {
        return shopifyProductlistThumbnailForm;
    }

    public boolean getShopifyProductlistThumbnailRoundedCorner() {
        return shopifyProductlistThumbnailRoundedCorner;
    }

    public boolean getShopifyProductlistShowTitle() {
        return shopifyProductlistShowTitle;
    }

    public boolean getShopifyProductlistShowPrice() {
        return shopifyProductlistShowPrice;
    }

    public String getShopifyProductlistTextAlignment() {
        return shopifyProductlistTextAlignment;
    }
}
