/*
 * Gson model of one portal flow item: a caption, a media URL, a link and an integer width and
 * height.
 */
package it.teltarex.common.model.api.app_info;

import com.google.gson.annotations.SerializedName;

public class PortalFlowItem {
    @SerializedName("caption")
    private String caption;
    @SerializedName("media_url")
    private String mediaUrl;
    /**
     * Width and height read 0 when their keys are missing, so a ratio built from them has a zero
     * term when either key is absent.
     */
    @SerializedName("width")
    private int width;
    @SerializedName("height")
    private int height;
    @SerializedName("link")
    private String link;

    public String getCaption() {
        return caption;
    }

    public String getMediaURL() {
        return mediaUrl;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public String getLink() {
        return link;
    }
}
