/*
 * Gson model for one entry of TopLocalitiesList.result, with four string fields bound to JSON keys
 * of the same names.
 */
package com.cytavia.mb.homeWorth.model;

import com.google.gson.annotations.SerializedName;

/**
 * HighDemendItem also reads the lname, lt, prcrng and pty keys, so the same JSON text for these
 * keys fills either model.
 */
public class TopLocalitiesItem {

    @SerializedName("lname")
    private String lname;

    @SerializedName("lt")
    private String lt;

    @SerializedName("prcrng")
    private String prcrng;

    @SerializedName("pty")
    private String pty;

    public String getLname() {
        return lname;
    }

    public String getLt() {
        return lt;
    }

    public String getPrcrng() {
        return prcrng;
    }

    public String getPty() {
        return pty;
    }

    public void setLname(String lname) {
        this.lname = lname;
    }

    public void setLt(String lt) {
        this.lt = lt;
    }

    public void setPrcrng(String prcrng) {
        this.prcrng = prcrng;
    }

    public void setPty(String pty) {
        this.pty = pty;
    }
}
