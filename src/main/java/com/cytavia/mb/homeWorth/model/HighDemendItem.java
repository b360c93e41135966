/*
 * Flat Gson model for one entry of HighDemandList.result. Each of its eleven string fields is
 * bound by @SerializedName to a JSON key of the same name, with one getter and one setter per
 * field and no other behaviour.
 */
package com.cytavia.mb.homeWorth.model;

import com.google.gson.annotations.SerializedName;

/**
 * Does not implement Serializable, and neither does HighDemandList, which holds these items, so
 * neither can be written with Java serialization.
 */
public class HighDemendItem {
    /**
     * Keys must match the JSON exactly, case included. A key missing from the response leaves the
     * field null rather than empty, so callers need a null check before use.
     */
    @SerializedName("bd")
    private String bd;

    @SerializedName("cname")
    private String cname;

    @SerializedName("ct")
    private String ct;

    /**
     * Stored as given; nothing here checks that the text is a well-formed URL.
     */
    @SerializedName("imgUrl")
    private String imgUrl;

    @SerializedName("lname")
    private String lname;

    @SerializedName("lt")
    private String lt;

    @SerializedName("pid")
    private String pid;

    @SerializedName("pname")
    private String pname;

    /**
     * Kept as text, so whatever format the server sends passes through unchanged and any parsing
     * is left to the caller.
     */
    @SerializedName("prcrng")
    private String prcrng;

    @SerializedName("pty")
    private String pty;

    /**
     * Uses the same JSON key as the list-level view field in HighDemandList, but each is read
     * independently from its own JSON object.
     */
    @SerializedName("view")
    private String view;

    public String getBd() {
        return bd;
    }

    public String getCname() {
        return cname;
    }

    public String getCt() {
        return ct;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getLname() {
        return lname;
    }

    public String getLt() {
        return lt;
    }

    public String getPid() {
        return pid;
    }

    public String getPname() {
        return pname;
    }

    public String getPrcrng() {
        return prcrng;
    }

    public String getPty() {
        return pty;
    }

    public String getView() {
        return view;
    }

    public void setBd(String bd) {
        this.bd = bd;
    }

    public void setCname(String cname) {
        this.cname = cname;
    }

    public void setCt(String ct) {
        this.ct = ct;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setLname(String lname) {
        this.lname = lname;
    }

    public void setLt(String lt) {
        this.lt = lt;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public void setPname(String pname) {
        this.pname = pname;
    }

    public void setPrcrng(String prcrng) {
        this.prcrng = prcrng;
    }

    public void setPty(String pty) {
        this.pty = pty;
    }

    public void setView(String view) {
        this.view = view;
    }

}
