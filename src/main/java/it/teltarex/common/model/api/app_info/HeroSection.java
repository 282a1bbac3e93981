/*
 * Gson model of one hero section: integer height, width and interval plus its items; the three
 * numbers read 0 when their keys are missing, since they are primitives.
 */
package it.teltarex.common.model.api.app_info;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class HeroSection {
    @SerializedName("height")
    private int height;
    @SerializedName("width")
    private int width;
    @SerializedName("interval")
    private int interval;
    @SerializedName("items")
    private List<HeroSectionItem> items;

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    public int getInterval() {
        return interval;
    }

    public List<HeroSectionItem> getItems() {
        return items;
    }
}
