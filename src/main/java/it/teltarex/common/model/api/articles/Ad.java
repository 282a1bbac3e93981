/*
 * Gson model of the articles ad object: its AdItem list, or null when absent.
 */
package it.teltarex.common.model.api.articles;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Ad {
    @SerializedName("items")
    private List<AdItem> items;

    public List<AdItem> getItems() {
        return items;
    }
}
