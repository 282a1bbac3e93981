/*
 * Gson model of the app_info hero object: its list of HeroSection entries, or null when absent.
 */
package it.teltarex.common.model.api.app_info;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Hero {
    @SerializedName("sections")
    private List<HeroSection> sections;

    public List<HeroSection> getSections() {
        return sections;
    }
}
