/*
 * Gson model for one city, built from the JSON "name" and "id" fields. getCity and setCity read
 * and write the name field.
 */
package com.cytavia.mb.homeWorth.cityselection;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CityModel implements Serializable{
    @SerializedName("name")
    private String name;
    @SerializedName("id")
    private String id;

    public String getCity() {
        return name;
    }

    public String getId() {
        return id;
    }

    public void setCity(String city) {
        this.name = city;

    }

    public void setId(String id) {
        this.id=id;
    }
}
