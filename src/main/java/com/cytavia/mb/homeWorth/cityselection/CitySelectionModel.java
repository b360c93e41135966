/*
 * Gson wrapper whose "result" array holds the cities. getCityModel returns null when the response
 * has no such key.
 */
package com.cytavia.mb.homeWorth.cityselection;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class CitySelectionModel implements Serializable {

    @SerializedName("result")
    private ArrayList<CityModel>cityModel;

    public ArrayList<CityModel> getCityModel() {
        return cityModel;
    }

    public void setCityModel(ArrayList<CityModel> cityModel) {
        this.cityModel = cityModel;
    }
}
