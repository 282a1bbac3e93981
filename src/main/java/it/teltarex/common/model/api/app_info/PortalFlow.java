/*
 * Gson model of the portal flow block: a background color kept as the raw JSON string and the list
 * of flow items.
 */
package it.teltarex.common.model.api.app_info;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PortalFlow {
    @SerializedName("background_color")
    private String backgroundColor;
    @SerializedName("items")
    private List<PortalFlowItem> items;

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public List<PortalFlowItem> getItems() {
        return items;
    }
}
