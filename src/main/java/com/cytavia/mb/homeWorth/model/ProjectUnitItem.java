/*
 * Gson model for one entry of ProjectUnitList.result. Its eleven string fields are each read from
 * the JSON key of the same name and exposed through a plain getter and setter apiece.
 */
package com.cytavia.mb.homeWorth.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Serializable, so a single unit can go through Java serialization, though ProjectUnitList itself
 * cannot.
 */
public class ProjectUnitItem implements Serializable {

    /**
     * Each value, the area fields included, is kept as raw text, and a missing key leaves its
     * field null. Any numeric use needs a parse, which can fail on blank or non-numeric text.
     */
    @SerializedName("area")
    private String area;

    @SerializedName("areamx")
    private String areamx;

    /**
     * areasqft and aunitsqft are read from their own keys, separate from area and aunit. Nothing
     * here derives one from the other, so each holds only what the server sent.
     */
    @SerializedName("areasqft")
    private String areasqft;

    @SerializedName("auDesc")
    private String auDesc;

    @SerializedName("aunit")
    private String aunit;

    @SerializedName("aunitsqft")
    private String aunitsqft;

    @SerializedName("bd")
    private String bd;

    @SerializedName("pid")
    private String pid;

    @SerializedName("prcrng")
    private String prcrng;

    @SerializedName("pty")
    private String pty;

    @SerializedName("sty")
    private String sty;

    public String getArea() {
        return area;
    }

    public String getAreamx() {
        return areamx;
    }

    public String getAreasqft() {
        return areasqft;
    }

    public String getAuDesc() {
        return auDesc;
    }

    public String getAunit() {
        return aunit;
    }

    public String getAunitsqft() {
        return aunitsqft;
    }

    public String getBd() {
        return bd;
    }

    public String getPid() {
        return pid;
    }

    public String getPrcrng() {
        return prcrng;
    }

    public String getPty() {
        return pty;
    }

    public String getSty() {
        return sty;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public void setAreamx(String areamx) {
        this.areamx = areamx;
    }

    public void setAreasqft(String areasqft) {
        this.areasqft = areasqft;
    }

    public void setAuDesc(String auDesc) {
        this.auDesc = auDesc;
    }

    public void setAunit(String aunit) {
        this.aunit = aunit;
    }

    public void setAunitsqft(String aunitsqft) {
        this.aunitsqft = aunitsqft;
    }

    public void setBd(String bd) {
        this.bd = bd;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public void setPrcrng(String prcrng) {
        this.prcrng = prcrng;
    }

    public void setPty(String pty) {
        this.pty = pty;
    }

    public void setSty(String sty) {
        this.sty = sty;
    }

}
