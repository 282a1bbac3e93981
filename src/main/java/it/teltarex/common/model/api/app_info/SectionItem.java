package it.teltarex.common.model.api.app_info;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class SectionItem {
    @SerializedName("title")
    private String title;
    @SerializedName("queries")
    private List<Query> queries;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    // Never null: an item without queries (the "Latest" tab) has an empty list.
    public List<Query> getQueries() {
        return queries != null ? queries : new ArrayList<Query>();
    }
}
