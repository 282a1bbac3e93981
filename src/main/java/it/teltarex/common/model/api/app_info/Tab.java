/*
 * Gson model of the app_info tab object: a mode string and the tab item list, which setItems can
 * replace after parsing.
 */
package it.teltarex.common.model.api.app_info;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Tab {
    @SerializedName("mode")
    private String mode;
    @SerializedName("items")
    private List<TabItem> items;

    public String getMode() {
        return mode;
    }

    public List<TabItem> getItems() {
        return items;
    }

    public void setItems(List<TabItem> items) {
        this.items = items;
    }
}
