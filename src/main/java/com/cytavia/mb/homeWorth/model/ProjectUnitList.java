/*
 * Gson wrapper that turns the JSON "result" array into a list of ProjectUnitItem. It does not
 * implement Serializable, unlike the items it holds.
 */
package com.cytavia.mb.homeWorth.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ProjectUnitList {

    @SerializedName("result")
    private ArrayList<ProjectUnitItem> result;

    public ArrayList<ProjectUnitItem> getResult() {
        return result;
    }

    public void setResult(ArrayList<ProjectUnitItem> result) {
        this.result = result;
    }

}
