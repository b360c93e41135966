/*
 * Gson model for one entry of LocalityPropertyTypeList.result. It holds a price range, a property
 * type and its description as strings read from JSON keys of the same names.
 */
package com.cytavia.mb.homeWorth.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class LocalityPropertyTypeItem implements Serializable {
    /**
     * All three values stay as raw text and are null when their key is absent.
     */
    @SerializedName("priceRange")
    private String priceRange;

    @SerializedName("propType")
    private String propType;

    @SerializedName("propTypeDesc")
    private String propTypeDesc;

    public String getPriceRange() {
        return priceRange;
    }

    public String getPropType() {
        return propType;
    }

    public String getPropTypeDesc() {
        return propTypeDesc;
    }

    public void setPriceRange(String priceRange) {
        this.priceRange = priceRange;
    }

    public void setPropType(String propType) {
        this.propType = propType;
    }

    public void setPropTypeDesc(String propTypeDesc) {
        this.propTypeDesc = propTypeDesc;
    }

}
