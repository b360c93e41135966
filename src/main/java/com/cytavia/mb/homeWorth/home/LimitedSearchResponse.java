/*
 * Gson-mapped search-limit state sent by the server. It is Serializable so it can travel in Intent
 * extras between the pager adapter and LimitedSearchActivity. Its status and seacrh_count decide
 * whether a search may proceed, and time drives the countdown.
 */
package com.cytavia.mb.homeWorth.home;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class LimitedSearchResponse implements Serializable {
    @SerializedName("lmtExd")
    private boolean lmtExd;
    /**
     * Handed to CountDownTimer as milliseconds; only values above zero start a countdown.
     */
    @SerializedName("time")
    private long time;
    @SerializedName("isEstimate")
    private boolean isEstimate;
    /**
     * The JSON key keeps this exact spelling; the field is read only if the server sends the same
     * key.
     */
    @SerializedName("seacrh_count")
    private int seacrh_count;
    /**
     * Access needs this to be true and seacrh_count above zero at the same time.
     */
    @SerializedName("status")
    private boolean status;
    /**
     * Empty or null values make LimitedSearchActivity hide the matching TextView.
     */
    @SerializedName("txt_above")
    private String txt_above;
    @SerializedName("txt_below")
    private String txt_below;


    public String getMsg() {
        return msg;
    }

    @SerializedName("msg")
    private String msg;


    public int getSeacrh_count() {
        return seacrh_count;
    }

    public long getTime() {
        return time;
    }

    public String getTxt_above() {
        return txt_above;
    }

    public String getTxt_below() {
        return txt_below;
    }

    /**
     * isEstimate has no setter here, so only deserialization fills it.
     */
    public boolean isEstimate() {
        return isEstimate;
    }

    public boolean isLmtExd() {
        return lmtExd;
    }

    public boolean isStatus() {
        return status;
    }

    public void setLmtExd(boolean lmtExd) {
        this.lmtExd = lmtExd;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setSeacrh_count(int seacrh_count) {
        this.seacrh_count = seacrh_count;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setTxt_above(String txt_above) {
        this.txt_above = txt_above;
    }

    public void setTxt_below(String txt_below) {
        this.txt_below = txt_below;
    }


}
