/*
 * Gson model of the app_info admob object: the list of ad units, which is null when the key is
 * absent.
 */
package it.teltarex.common.model.api.app_info;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Admob {
    @SerializedName("adunits")
    private List<Adunit> adunits;

    public List<Adunit> getAdunits() {
        return adunits;
    }
}
