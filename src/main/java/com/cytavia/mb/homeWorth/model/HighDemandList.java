/*
 * Gson target for a response whose "result" array becomes a list of HighDemendItem entries,
 * alongside two strings read from "seeall" and "view".
 */
package com.cytavia.mb.homeWorth.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Does not implement Serializable, unlike several sibling models, so it cannot go through Java
 * serialization.
 */
public class HighDemandList {
    @SerializedName("result")
    private ArrayList<HighDemendItem> result;

    @SerializedName("seeall")
    private String seeall;

    @SerializedName("view")
    private String view;

    public ArrayList<HighDemendItem> getResult() {
        return result;
    }

    public String getSeeall() {
        return seeall;
    }

    public String getView() {
        return view;
    }

    public void setResult(ArrayList<HighDemendItem> result) {
        this.result = result;
    }

    public void setSeeall(String seeall) {
        this.seeall = seeall;
    }

    public void setView(String view) {
        this.view = view;
    }

}
