/*
 * Gson model of one batch of articles: a cursor string returned with it and the list of
 * ArticleItem entries, either of them null when absent.
 */
package it.teltarex.common.model.api.articles;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Article {
    @SerializedName("cursor")
    private String cursor;
    @SerializedName("items")
    private List<ArticleItem> items;

    public String getCursor() {
        return cursor;
    }

    public List<ArticleItem> getItems() {
        return items;
    }
}
