/*
 * Gson model of the portal stock block: a background color and an item spacing type, both raw
 * strings, and the rows of stock items, each row with its own item size.
 */
package it.teltarex.common.model.api.app_info;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PortalStock {
    @SerializedName("background_color")
    private String backgroundColor;
    @SerializedName("item_spacing_type")
    private String itemSpacingType;
    @SerializedName("rows")
    private List<PortalStockRow> rows;

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public String getItemSpacingType() {
        return itemSpacingType;
    }

    public List<PortalStockRow> getRows() {
        return rows;
    }
}
