/*
 * Root Gson model of the app_info JSON, which ASLLocalDataManager.readAppInfo parses from the
 * stored string; each field maps one top-level key to its own model class, and callers reach
 * nested settings by chaining getters.
 */
package it.teltarex.common.model.api.app_info;

import com.google.gson.annotations.SerializedName;

public class AppInfo {
    /**
     * Any getter here returns null when its key is missing from the JSON, so chained reads such as
     * getTab().getItems() need a null check at each step.
     */
    @SerializedName("code")
    private String code;
    @SerializedName("tab")
    private Tab tab;
    @SerializedName("settings")
    private Settings settings;
    @SerializedName("menu")
    private Menu menu;
    @SerializedName("shopify")
    private Shopify shopify;
    @SerializedName("pages")
    private Pages pages;
    @SerializedName("cv_event")
    private CvEvent cvEvent;
    @SerializedName("admob")
    private Admob admob;
    @SerializedName("hero")
    private Hero hero;
    @SerializedName("portal")
    private Portal portal;
    @SerializedName("appearance")
    private Appearance appearance;

    public String getCode() {
        return code;
    }

    public Tab getTab() {
        return tab;
    }

    public Settings getSettings() {
        return settings;
    }

    public Menu getMenu() {
        return menu;
    }

    public Shopify getShopify() {
        return shopify;
    }

    public Pages getPages() {
        return pages;
    }

    public CvEvent getCvEvent() {
        return cvEvent;
    }

    public Admob getAdmob() {
        return admob;
    }

    public Hero getHero() {
        return hero;
    }

    public Portal getPortal() {
        return portal;
    }

    public Appearance getAppearance() {
        return appearance;
    }
}
