/*
 * One sale listing, the buy-side twin of RList: Gson fills it from the same short keys, and it is
 * Serializable like RList.
 */
package com.cytavia.mb.homeWorth.estimate;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BList implements Serializable {

    @SerializedName("ty")
    private String ty;
    @SerializedName("auDesc")
    private String auDesc;
    @SerializedName("pdpurl")
    private String pdpurl;
    @SerializedName("bt")
    private String bt;
    @SerializedName("bd")
    private String bd;
    @SerializedName("ca")
    private String ca;
    @SerializedName("price")
    private String price;
    @SerializedName("img")
    private String imgUrl;
    @SerializedName("ps")
    private String ps;

    public String getAuDesc() {
        return auDesc;
    }

    public String getBd() {
        return bd;
    }

    public String getBt() {
        return bt;
    }

    public String getCa() {
        return ca;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getPdpurl() {
        return pdpurl;
    }

    public String getPrice() {
        return price;
    }

    public String getPs() {
        return ps;
    }

    public String getTy() {
        return ty;
    }
}
