/*
 * Gson model of the app_info cv_event object: its list of CvEventItem rules, or null when absent.
 */
package it.teltarex.common.model.api.app_info;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CvEvent {
    @SerializedName("items")
    private List<CvEventItem> items;

    public List<CvEventItem> getItems() {
        return items;
    }
}
