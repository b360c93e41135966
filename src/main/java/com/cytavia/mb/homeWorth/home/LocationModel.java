/*
 * Read-only Gson model for a city and locality pair with a status flag. It has getters only, so
 * only deserialization fills its values. It is Serializable with a fixed serialVersionUID so it
 * can be passed in Intent extras or bundles.
 */
package com.cytavia.mb.homeWorth.home;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class LocationModel implements Serializable {
    private static final long serialVersionUID = 1L;
    @SerializedName("cityName")
    private String cityName;
    @SerializedName("cityId")
    private String cityId;
    @SerializedName("localityName")
    private String localityName;
    /**
     * The JSON key is "localityId", but the field and its getter use the lower-case spelling
     * localityid.
     */
    @SerializedName("localityId")
    private String localityid;
    /**
     * Defaults to false when the JSON omits the key.
     */
    @SerializedName("status")
    private boolean status;
    @SerializedName("ty")
    private String ty;

    public String getCityId() {
        return cityId;
    }

    public String getCityName() {
        return cityName;
    }

    public String getLocalityName() {
        return localityName;
    }

    public String getLocalityid() {
        return localityid;
    }

    public boolean getStatus() {
        return status;
    }

    public String getTy() {
        return ty;
    }
}
