/*
 * Gson model of one stock cell, holding just its media URL and link, each null when its key is
 * missing.
 */
package it.teltarex.common.model.api.app_info;

import com.google.gson.annotations.SerializedName;

public class PortalStockItem {
    @SerializedName("media_url")
    private String mediaUrl;
    @SerializedName("link")
    private String link;

    public String getMediaURL() {
        return mediaUrl;
    }

    public String getLink() {
        return link;
    }
}
