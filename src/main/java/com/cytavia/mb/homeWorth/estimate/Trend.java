/*
 * Holds one month's price figures for a property type as Gson reads them from JSON. Month, year
 * and each price are kept as the strings received, so any caller that needs to compare or chart
 * them must parse them first.
 */
package com.cytavia.mb.homeWorth.estimate;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * class for trending data
 */

public class Trend implements Serializable{

    /**
     * Month and year are separate strings, so sorting by date needs both fields.
     */
    @SerializedName("mnth")
    private String mnth;
    @SerializedName("yr")
    private String yr;
    @SerializedName("pty")
    private String pty;
    /**
     * Minimum, maximum and average prices arrive independently, and any of them may be null if the
     * key is missing.
     */
    @SerializedName("minPr")
    private String minPr;
    @SerializedName("maxPr")
    private String maxPr;
    @SerializedName("avgPr")
    private String avgPr;
    public String getMnth(){
        return mnth;
    }
    public String getYr(){
        return yr;
    }
    public String getPty(){
        return pty;
    }
    public String getMinPr(){
        return minPr;
    }
    public String getMaxPr(){
        return maxPr;
    }
    public String getAvgPr(){
        return avgPr;
    }
    public void setMnth(String mnth){
        this.mnth = mnth;
    }
    public void setYr(String yr){
        this.yr = yr;
    }
    public void setPty(String pty){
        this.pty = pty;
    }
    public void setMinPr(String minPr){
        this.minPr = minPr;
    }
    public void setMaxPr(String maxPr){
        this.maxPr = maxPr;
    }
    public void setAvgPr(String avgPr){
        this.avgPr = avgPr;
    }
}
