/*
 * Gson model of one stock row: the item width and height are given once for the row rather than
 * per item, and they read 0 when their keys are absent.
 */
package it.teltarex.common.model.api.app_info;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PortalStockRow {
    @SerializedName("item_width")
    private int itemWidth;
    @SerializedName("item_height")
    private int itemHeight;
    @SerializedName("items")
    private List<PortalStockItem> items;

    public int getItemWidth() {
        return itemWidth;
    }

    public int getItemHeight() {
        return itemHeight;
    }

    public List<PortalStockItem> getItems() {
        return items;
    }
}
