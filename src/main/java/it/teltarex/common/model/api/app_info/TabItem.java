/*
 * Gson model of one tab: a type, a title and a link, an icon string, and separate image URLs for
 * the normal and selected states.
 */
package it.teltarex.common.model.api.app_info;

import com.google.gson.annotations.SerializedName;

public class TabItem {
    /**
     * Every field is a raw JSON string left null when its key is missing; nothing here checks type
     * against a fixed set of values.
     */
    @SerializedName("type")
    private String type;
    @SerializedName("icon")
    private String icon;
    @SerializedName("title")
    private String title;
    @SerializedName("link")
    private String link;
    @SerializedName("icon_image_normal")
    private String iconImageNormal;
    @SerializedName("icon_image_selected")
    private String iconImageSelected;

    public String getType() {
        return type;
    }

    public String getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }

    public String getLink() {
        return link;
    }

    public String getIconImageNormal() {
        return iconImageNormal;
    }

    public String getIconImageSelected() {
        return iconImageSelected;
    }
}
