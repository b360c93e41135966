/*
 * Gson wrapper whose only field takes the JSON "result" array as a list of
 * LocalityPropertyTypeItem. The list is null when that key is absent.
 */
package com.cytavia.mb.homeWorth.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class LocalityPropertyTypeList implements Serializable {
    @SerializedName("result")
    private ArrayList<LocalityPropertyTypeItem> result;

    public ArrayList<LocalityPropertyTypeItem> getResult() {
        return result;
    }

    public void setResult(ArrayList<LocalityPropertyTypeItem> result) {
        this.result = result;
    }

}
