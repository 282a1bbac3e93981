/*
 * Gson model of one article: key, title, link, thumbnail, publication date, site name and author,
 * all raw strings.
 */
package it.teltarex.common.model.api.articles;

import com.google.gson.annotations.SerializedName;

public class ArticleItem {
    @SerializedName("key")
    private String key;
    @SerializedName("title")
    private String title;
    @SerializedName("link")
    private String link;
    @SerializedName("thumbnail")
    private String thumbnail;
    /**
     * The publication date stays as the JSON string; nothing here parses it, and it is null when
     * the key is missing.
     */
    @SerializedName("pub_date")
    private String pubDate;
    @SerializedName("site_name")
    private String siteName;
    @SerializedName("author")
    private String author;

    public String getKey() {
        return key;
    }

    public String getTitle() {
        return title;
    }

    public String getLink() {
        return link;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getPubDate() {
        return pubDate;
    }

    public String getSiteName() {
        return siteName;
    }

    public String getAuthor() {
        return author;
    }
}
