/*
 * Carries a set of estimate input values mapped from short JSON keys by @SerializedName. The class
 * has only plain getters and setters with no validation or derived values. It implements
 * Serializable so instances can be written with Java serialization, for example as a Bundle extra.
 * No serialVersionUID is declared, so the JVM derives one from the class shape, and adding,
 * removing or retyping a field changes it and stops earlier serialized copies from reading back.
 */
package com.cytavia.mb.homeWorth.estimate;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Input implements Serializable
{

    /**
     * copar, area, areamx, flr, bd and oppar are ints. They stay 0 when their key is missing, and
     * Gson fails if the JSON holds a non-numeric value for them.
     */
    @SerializedName("copar")
    private int copar;
    /**
     * par is a String while copar and oppar are ints, so each JSON key must carry the matching
     * type.
     */
    @SerializedName("par")
    private String par;
    @SerializedName("area")
    private int area;
    @SerializedName("areamx")
    private int areamx;
    @SerializedName("flr")
    private int flr;
    @SerializedName("bd")
    private int bd;
    /**
     * The String fields stay null when their key is absent.
     */
    @SerializedName("ct")
    private String ct;
    @SerializedName("ty")
    private String ty;
    @SerializedName("pty")
    private String pty;
    @SerializedName("fac")
    private String fac;
    @SerializedName("oppar")
    private int oppar;
    @SerializedName("aunit")
    private String aunit;
    @SerializedName("auDesc")
    private String auDesc;
    @SerializedName("tyrf")
    private String tyrf;



    public int getCopar()
    {
        return copar;
    }

    public void setCopar(int copar)
    {
        this.copar = copar;
    }

    public String getPar()
    {
        return par;
    }

    public void setPar(String par)
    {
        this.par = par;
    }

    public int getArea()
    {
        return area;
    }

    public void setArea(int area)
    {
        this.area = area;
    }

    public int getAreamx()
    {
        return areamx;
    }

    public void setAreamx(int areamx)
    {
        this.areamx = areamx;
    }

    public int getFlr()
    {
        return flr;
    }

    public void setFlr(int flr)
    {
        this.flr = flr;
    }

    public int getBd()
    {
        return bd;
    }

    public void setBd(int bd)
    {
        this.bd = bd;
    }

    public String getCt()
    {
        return ct;
    }

    public void setCt(String ct)
    {
        this.ct = ct;
    }

    public String getTy()
    {
        return ty;
    }

    public void setTy(String ty)
    {
        this.ty = ty;
    }

    public String getPty()
    {
        return pty;
    }

    public void setPty(String pty)
    {
        this.pty = pty;
    }

    public String getFac()
    {
        return fac;
    }

    public void setFac(String fac)
    {
        this.fac = fac;
    }

    public int getOppar()
    {
        return oppar;
    }

    public void setOppar(int oppar)
    {
        this.oppar = oppar;
    }

    public String getAunit()
    {
        return aunit;
    }

    public void setAunit(String aunit)
    {
        this.aunit = aunit;
    }

    public String getAuDesc()
    {
        return auDesc;
    }

    public void setAuDesc(String auDesc)
    {
        this.auDesc = auDesc;
    }

    public String getTyrf()
    {
        return tyrf;
    }

    public void setTyrf(String tyrf)
    {
        this.tyrf = tyrf;
    }

}
