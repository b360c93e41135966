/*
 * Gson fills each field of this model from the JSON key named in its annotation, and the class has
 * no setters or logic of its own, so its values come only from that parse or from Java
 * deserialization of the extra. Getters hand the stored values back unchanged, leaving any parsing
 * of the price, growth and flag texts to whoever reads them.
 */
package com.cytavia.mb.homeWorth.estimate;

import com.cytavia.mb.homeWorth.home.LimitedSearchResponse;
import com.cytavia.mb.homeWorth.model.Bifurcation;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The estimate of a property, as the estimate APIs return it; Serializable so it travels to
 * RedEstimateActivity as an Intent extra.
 */
public class EstimateModel implements Serializable {

    /**
     * The nested Input, LimitedSearchResponse and Bifurcation types must also be Serializable, or
     * serializing an instance where any of them is non-null throws NotSerializableException.
     */
    @SerializedName("input")
    private Input input;
    @SerializedName("lmtSrch")
    private LimitedSearchResponse limitedSearchResponse;
    /**
     * True means the estimate failed, and msg says why.
     */
    @SerializedName("status")
    private boolean status;
    @SerializedName("msg")
    private String msg;
    /**
     * Ids and names stay strings exactly as the reply sends them; nothing here turns them into
     * numbers.
     */
    @SerializedName("pid")
    private String pid;
    @SerializedName("cityId")
    private String cityId;
    @SerializedName("project")
    private String project;
    @SerializedName("locality")
    private String locality;
    @SerializedName("propType")
    private String propType;
    @SerializedName("imgUrl")
    private String imgUrl;
    @SerializedName("shrScrn")
    private String shrScrn;
    /**
     * Prices are text such as "95 Lac" or "1.05 Cr".
     */
    @SerializedName("estMinPrc")
    private String estMinPrc;
    @SerializedName("estMaxPrc")
    private String estMaxPrc;
    @SerializedName("prcbfr")
    private Bifurcation prcbfr;
    /**
     * hasprc and accNew are kept as strings rather than booleans, so a check on them compares
     * text.
     */
    @SerializedName("hasprc")
    private String hasprc;
    @SerializedName("accNew")
    private String accNew;
    @SerializedName("accMsg")
    private String accMsg;
    /**
     * Growth as text such as "4.5 %" or "-1.2 %".
     */
    @SerializedName("grth")
    private String grth;
    @SerializedName("expgrth")
    private String expgrth;
    /**
     * A primitive boolean, so a reply without this key reads as false rather than null.
     */
    @SerializedName("isgrowth")
    private boolean isgrowth;
    @SerializedName("sdmd")
    private String sdmd;
    @SerializedName("rdmd")
    private String rdmd;
    /**
     * Also primitive, so a missing key gives false.
     */
    @SerializedName("notificationKey")
    private boolean notificationKey;
    /**
     * The three URLs are stored as received, with no check here that they are present or well
     * formed.
     */
    @SerializedName("priceTrendUrl")
    private String priceTrendUrl;
    @SerializedName("saleUrl")
    private String saleUrl;
    @SerializedName("rentUrl")
    private String rentUrl;

    /**
     * Nested objects are returned by reference, so a change made through a returned object shows
     * in this model too.
     */
    public Input getInput() {
        return input;
    }

    public LimitedSearchResponse getLimitedSearchResponse() {
        return limitedSearchResponse;
    }

    public boolean isStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public String getPid() {
        return pid;
    }

    public String getCityId() {
        return cityId;
    }

    public String getProject() {
        return project;
    }

    public String getLocality() {
        return locality;
    }

    public String getPropType() {
        return propType;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getShrScrn() {
        return shrScrn;
    }

    public String getEstMinPrc() {
        return estMinPrc;
    }

    public String getEstMaxPrc() {
        return estMaxPrc;
    }

    public Bifurcation getPrcbfr() {
        return prcbfr;
    }

    public String getHasprc() {
        return hasprc;
    }

    public String getAccNew() {
        return accNew;
    }

    public String getAccMsg() {
        return accMsg;
    }

    public String getGrth() {
        return grth;
    }

    public String getExpgrth() {
        return expgrth;
    }

    /**
     * The getter's name has no effect on Gson, which reads and writes the field directly.
     */
    public boolean isgrowth() {
        return isgrowth;
    }

    public String getSdmd() {
        return sdmd;
    }

    public String getRdmd() {
        return rdmd;
    }

    public boolean isNotificationKey() {
        return notificationKey;
    }

    public String getPriceTrendUrl() {
        return priceTrendUrl;
    }

    public String getSaleUrl() {
        return saleUrl;
    }

    public String getRentUrl() {
        return rentUrl;
    }
}
