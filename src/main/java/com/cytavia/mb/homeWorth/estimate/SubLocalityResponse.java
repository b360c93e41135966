/*
 * Holds a sub-locality search result as Gson reads it from JSON. Its subLst supplies the adapter's
 * rows and item count. Its ty, bdDesc, area and unitDesc make up the description shown on every
 * card, and bd, pty, area and unit are added to the estimate URL.
 */
package com.cytavia.mb.homeWorth.estimate;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class SubLocalityResponse implements Serializable{

    @SerializedName("area")
    private String area;
    @SerializedName("ty")
    private String ty;
    @SerializedName("pty")
    private String pty;
    /**
     * Being a primitive, it reads as 0 when the key is missing from the JSON.
     */
    @SerializedName("subCnt")
    private int subCnt;
    @SerializedName("bd")
    private String bd;
    @SerializedName("unit")
    private String unit;
    /**
     * Gson leaves this null when the key is absent, and the adapter calls size() and get() on it,
     * so the list must be present.
     */
    @SerializedName("subLst")
    private ArrayList<SubLocalityItem> subLst;
    @SerializedName("status")
    private boolean status;
    @SerializedName("tyrf")
    private String tyrf;
    @SerializedName("msg")
    private String msg;
    @SerializedName("bdDesc")
    private String bdDesc;
    /**
     * The adapter strips hyphens from this text when showing it. It is read whenever area is
     * non-empty, so it must then be non-null.
     */
    @SerializedName("unitDesc")
    private String unitDesc;

    public String getArea(){
        return area;
    }
    public String getTy(){
        return ty;
    }
    public String getPty(){
        return pty;
    }
    public int getSubCnt(){
        return subCnt;
    }
    public String getBd(){
        return bd;
    }
    public String getUnit(){
        return unit;
    }
    public ArrayList<SubLocalityItem> getSubLst(){
        return subLst;
    }
    public boolean getStatus(){
        return status;
    }
    public String getTyrf(){
        return tyrf;
    }
    public String getMsg(){
        return msg;
    }
    public String getBdDesc(){
        return bdDesc;
    }
    public String getUnitDesc(){
        return unitDesc;
    }
    public void setArea(String area){
        this.area = area;
    }
    public void setTy(String ty){
        this.ty = ty;
    }
    public void setPty(String pty){
        this.pty = pty;
    }
    public void setSubCnt(int subCnt){
        this.subCnt = subCnt;
    }
    public void setBd(String bd){
        this.bd = bd;
    }
    public void setUnit(String unit){
        this.unit = unit;
    }
    public void setSubLst(ArrayList<SubLocalityItem> subLst){
        this.subLst = subLst;
    }
    public void setStatus(boolean status){
        this.status = status;
    }
    public void setTyrf(String tyrf){
        this.tyrf = tyrf;
    }
    public void setMsg(String msg){
        this.msg = msg;
    }
    public void setBdDesc(String bdDesc){
        this.bdDesc = bdDesc;
    }
    public void setUnitDesc(String unitDesc){
        this.unitDesc = unitDesc;
    }
}
