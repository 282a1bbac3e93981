/*
 * Gson model of one lmenu_list section, holding its SectionItem list, or null when absent.
 */
package it.teltarex.common.model.api.app_info;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Section {
    @SerializedName("items")
    private List<SectionItem> items;

    public List<SectionItem> getItems() {
        return items;
    }
}
