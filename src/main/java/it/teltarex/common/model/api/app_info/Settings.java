/*
 * Gson model of the app_info settings object, holding on/off switches for web tab tap-to-home and
 * for showing site name, author and publication date on articles.
 */
package it.teltarex.common.model.api.app_info;

import com.google.gson.annotations.SerializedName;

public class Settings {
    /**
     * These are boxed Booleans, so each getter returns null when its key is absent, and unboxing
     * that null directly throws a NullPointerException.
     */
    @SerializedName("function_webtab_tap_to_home_enabled")
    private Boolean functionWebtabTapToHomeEnabled;
    @SerializedName("article_show_site_name")
    private Boolean articleShowSiteName;
    @SerializedName("article_show_author")
    private Boolean articleShowAuthor;
    @SerializedName("article_show_pub_date")
    private Boolean articleShowPubDate;

    public Boolean getFunctionWebtabTapToHomeEnabled() {
        return functionWebtabTapToHomeEnabled;
    }

    public Boolean getArticleShowSiteName() {
        return articleShowSiteName;
    }

    public Boolean getArticleShowAuthor() {
        return articleShowAuthor;
    }

    public Boolean getArticleShowPubDate() {
        return articleShowPubDate;
    }
}
