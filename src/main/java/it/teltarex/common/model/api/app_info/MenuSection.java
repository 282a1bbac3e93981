/*
 * Gson model of one menu section, holding its MenuItem list, which is null when the items key is
 * absent.
 */
package it.teltarex.common.model.api.app_info;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MenuSection {
    @SerializedName("items")
    private List<MenuItem> items;

    public List<MenuItem> getItems() {
        return items;
    }
}
