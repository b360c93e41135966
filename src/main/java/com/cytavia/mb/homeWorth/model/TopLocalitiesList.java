/*
 * Gson wrapper that lists TopLocalitiesItem entries under "result", plus "seeall" and "view"
 * strings. It has the same shape as HighDemandList apart from the item type.
 */
package com.cytavia.mb.homeWorth.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class TopLocalitiesList {

    /**
     * Null, not empty, when the response has no "result" key.
     */
    @SerializedName("result")
    private ArrayList<TopLocalitiesItem> result;

    @SerializedName("seeall")
    private String seeall;

    @SerializedName("view")
    private String view;

    public ArrayList<TopLocalitiesItem> getResult() {
        return result;
    }

    public String getSeeall() {
        return seeall;
    }

    public String getView() {
        return view;
    }

    public void setResult(ArrayList<TopLocalitiesItem> result) {
        this.result = result;
    }

    public void setSeeall(String seeall) {
        this.seeall = seeall;
    }

    public void setView(String view) {
        this.view = view;
    }
}
