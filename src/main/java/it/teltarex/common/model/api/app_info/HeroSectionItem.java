/*
 * Gson model of one hero item, carrying a media type, the media URL and a link, all as raw strings
 * that are null when absent.
 */
package it.teltarex.common.model.api.app_info;

import com.google.gson.annotations.SerializedName;

public class HeroSectionItem {
    @SerializedName("media_type")
    private String mediaType;
    @SerializedName("link")
    private String link;
    @SerializedName("media_url")
    private String mediaUrl;

    public String getMediaType() {
        return mediaType;
    }

    public String getLink() {
        return link;
    }

    public String getMediaUrl() {
        return mediaUrl;
    }
}
