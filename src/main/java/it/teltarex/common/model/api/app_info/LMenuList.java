/*
 * Gson model of the menu lmenu_list object: its Section list, or null when the key is absent.
 */
package it.teltarex.common.model.api.app_info;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LMenuList {
    @SerializedName("sections")
    private List<Section> sections;

    public List<Section> getSections() {
        return sections;
    }
}
