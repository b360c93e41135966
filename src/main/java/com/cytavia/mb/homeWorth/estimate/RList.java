/*
 * Describes one listing entry parsed by Gson from JSON, with short keys bound to fields through
 * @SerializedName. It implements Serializable, and since every field is a String, instances can go
 * through Java serialization, for example as an Intent extra, with no extra work.
 */
package com.cytavia.mb.homeWorth.estimate;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class RList implements Serializable {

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
    /**
     * Price is held as the parsed text, so any numeric use needs the caller to parse it.
     */
    @SerializedName("price")
    private String price;
    /**
     * The JSON key img maps to imgUrl, so renaming this field does not change which key Gson
     * reads, but changing the annotation does.
     */
    @SerializedName("img")
    private String imgUrl;
    /**
     * As with the other short keys, ps is used as it stands; its meaning comes from whatever
     * produces the JSON.
     */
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

    public void setAuDesc(String auDesc) {
        this.auDesc = auDesc;
    }

    public void setBd(String bd) {
        this.bd = bd;
    }

    public void setBt(String bt) {
        this.bt = bt;
    }

    public void setCa(String ca) {
        this.ca = ca;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setPdpurl(String pdpurl) {
        this.pdpurl = pdpurl;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setPs(String ps) {
        this.ps = ps;
    }

    public void setTy(String ty) {
        this.ty = ty;
    }
}
