/*
 * Gson model of the app_info menu object, pairing the link sections with the lmenu_list sections;
 * either getter returns null when its key is absent.
 */
package it.teltarex.common.model.api.app_info;

import com.google.gson.annotations.SerializedName;

public class Menu {
    @SerializedName("link")
    private Link link;
    @SerializedName("lmenu_list")
    private LMenuList lMenuList;

    public Link getLink() {
        return link;
    }

    public LMenuList getLMenuList() {
        return lMenuList;
    }
}
