/*
 * Gson model of the app_info portal object: a layout type string plus flow and stock blocks, each
 * null when its key is absent.
 */
package it.teltarex.common.model.api.app_info;

import com.google.gson.annotations.SerializedName;

public class Portal {
    @SerializedName("layout_type")
    private String layoutType;
    @SerializedName("flow")
    private PortalFlow flow;
    @SerializedName("stock")
    private PortalStock stock;

    public String getLayoutType() {
        return layoutType;
    }

    public PortalFlow getFlow() {
        return flow;
    }

    public PortalStock getStock() {
        return stock;
    }
}
