/*
 * Gson model of one ad unit in app_info, holding its type, platform and id as strings; each is
 * null when its JSON key is missing.
 */
package it.teltarex.common.model.api.app_info;

import com.google.gson.annotations.SerializedName;

public class Adunit {
    @SerializedName("adunit_type")
    private String adunitType;
    @SerializedName("adunit_platform")
    private String adunitPlatform;
    @SerializedName("adunit_id")
    private String adunitId;

    public String getAdUnitType() {
        return adunitType;
    }

    public String getAdunitPlatform() {
        return adunitPlatform;
    }

    public String getAdunitId() {
        return adunitId;
    }
}
