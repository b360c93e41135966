/*
 * Holds one sub-locality row as Gson reads it from JSON. The adapter shows its locality and its
 * min/max price strings, and puts tyrf into the estimate request query when the row is tapped.
 */
package com.cytavia.mb.homeWorth.estimate;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SubLocalityItem implements Serializable{

    @SerializedName("tyrf")
    private String tyrf;
    /**
     * Prices are preformatted strings; the adapter joins them as text and never parses them as
     * numbers.
     */
    @SerializedName("estMaxPrcStr")
    private String estMaxPrcStr;
    @SerializedName("estMinPrcStr")
    private String estMinPrcStr;
    @SerializedName("locality")
    private String locality;
    public String getTyrf(){
        return tyrf;
    }
    public String getEstMaxPrcStr(){
        return estMaxPrcStr;
    }
    public String getEstMinPrcStr(){
        return estMinPrcStr;
    }
    public String getLocality(){
        return locality;
    }
    public void setTyrf(String tyrf){
        this.tyrf = tyrf;
    }
    public void setEstMaxPrcStr(String estMaxPrcStr){
        this.estMaxPrcStr = estMaxPrcStr;
    }
    public void setEstMinPrcStr(String estMinPrcStr){
        this.estMinPrcStr = estMinPrcStr;
    }
    public void setLocality(String locality){
        this.locality = locality;
    }
}
