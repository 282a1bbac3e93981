/*
 * Gson model of one ad entry: an integer index, which reads 0 when absent, and a type string.
 */
package it.teltarex.common.model.api.articles;

import com.google.gson.annotations.SerializedName;

public class AdItem {
    @SerializedName("index")
    private int index;
    @SerializedName("type")
    private String type;

    public int getIndex() {
        return index;
    }

    public String getType() {
        return type;
    }
}
