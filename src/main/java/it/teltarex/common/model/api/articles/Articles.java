/*
 * Gson root of an articles response, pairing the Article batch with its Ad entries; both are null
 * when absent.
 */
package it.teltarex.common.model.api.articles;

import com.google.gson.annotations.SerializedName;

public class Articles {
    @SerializedName("article")
    private Article article;
    @SerializedName("ad")
    private Ad ad;

    public Article getArticle() {
        return article;
    }

    public Ad getAd() {
        return ad;
    }
}
