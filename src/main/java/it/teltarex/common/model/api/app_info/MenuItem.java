/*
 * Gson model of one menu entry with a title, a URL and an image URL, each a raw string left null
 * when its key is missing.
 */
package it.teltarex.common.model.api.app_info;

import com.google.gson.annotations.SerializedName;

public class MenuItem {
    @SerializedName("title")
    private String title;
    @SerializedName("url")
    private String url;
    @SerializedName("image_url")
    private String imageUrl;

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
