/*
 * Gson model of the app_info pages object, which holds only the maintenance page URL.
 */
package it.teltarex.common.model.api.app_info;

import com.google.gson.annotations.SerializedName;

public class Pages {
    @SerializedName("maintenance_url")
    private String maintenanceUrl;

    public String getMaintenanceUrl() {
        return maintenanceUrl;
    }
}
