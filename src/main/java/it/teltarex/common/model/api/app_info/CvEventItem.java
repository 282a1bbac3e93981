/*
 * Gson model of one cv_event rule: a conversion name and an adjust token tied to a URL pattern
 * given as a prefix, a suffix or a regular expression, with a matching_type string alongside them.
 */
package it.teltarex.common.model.api.app_info;

import com.google.gson.annotations.SerializedName;

public class CvEventItem {
    @SerializedName("matching_type")
    private String matchingType;
    @SerializedName("cv_name")
    private String cvName;
    @SerializedName("url_prefix")
    private String urlPrefix;
    @SerializedName("url_suffix")
    private String urlSuffix;
    @SerializedName("url_regex")
    private String urlRegex;
    /**
     * Kept as the raw JSON string; each field here is null when its key is missing.
     */
    @SerializedName("adjust_token")
    private String adjustToken;

    public String getMatchingType() {
        return matchingType;
    }

    public String getCvName() {
        return cvName;
    }

    public String getURLPrefix() {
        return urlPrefix;
    }

    public String getURLSuffix() {
        return urlSuffix;
    }

    public String getURLRegEx() {
        return urlRegex;
    }

    public String getAdjustToken() {
        return adjustToken;
    }
}
