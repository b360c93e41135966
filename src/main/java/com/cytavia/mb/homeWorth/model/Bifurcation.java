/*
 * Holds five price values that Gson reads from JSON, each under its own key. The class has no
 * logic, and callers read or replace the values through plain getters and setters.
 */
package com.cytavia.mb.homeWorth.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Bifurcation implements Serializable {
    /**
     * Every value is kept as raw JSON text, so any arithmetic needs a parse by the caller. A key
     * absent from the JSON leaves its field null.
     */
    @SerializedName("bscprc")
    private String bscprc;

    @SerializedName("carprc")
    private String carprc;

    @SerializedName("estprc")
    private String estprc;

    @SerializedName("flrprc")
    private String flrprc;

    @SerializedName("poolprc")
    private String poolprc;

    public String getBscprc() {
        return bscprc;
    }

    public String getCarprc() {
        return carprc;
    }

    public String getEstprc() {
        return estprc;
    }

    public String getFlrprc() {
        return flrprc;
    }

    public String getPoolprc() {
        return poolprc;
    }

    public void setBscprc(String bscprc) {
        this.bscprc = bscprc;
    }

    public void setCarprc(String carprc) {
        this.carprc = carprc;
    }

    public void setEstprc(String estprc) {
        this.estprc = estprc;
    }

    public void setFlrprc(String flrprc) {
        this.flrprc = flrprc;
    }

    public void setPoolprc(String poolprc) {
        this.poolprc = poolprc;
    }
}
