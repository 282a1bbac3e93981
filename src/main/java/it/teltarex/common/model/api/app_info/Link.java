/*
 * Gson model of the menu link object, holding a list of MenuSection entries that is null when
 * absent.
 */
package it.teltarex.common.model.api.app_info;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Link {
    @SerializedName("sections")
    private List<MenuSection> sections;

    public List<MenuSection> getSections() {
        return sections;
    }
}
