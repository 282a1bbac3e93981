/*
 * Gson model of the app_info shopify object: the endpoint and the storefront access token, both
 * strings that stay null when their keys are absent.
 */
package it.teltarex.common.model.api.app_info;

import com.google.gson.annotations.SerializedName;

public class Shopify {
    @SerializedName("endpoint")
    private String endpoint;
    @SerializedName("storefront_access_token")
    private String storefrontAccessToken;

    public String getEndpoint() {
        return endpoint;
    }

    public String getStorefrontAccessToken() {
        return storefrontAccessToken;
    }
}
