/*
 * Holds one shared set of project filters behind a lazily created static instance: locations,
 * property type, bhk, a budget and two int positions. The first getInstance call runs the
 * constructor, which reads the BudgetBuy.json asset into a Budget. Every later call returns that
 * same object until deleteInstance clears it.
 */
package com.cytavia.mb.homeWorth.model;

import android.content.Context;

import com.cytavia.mb.homeWorth.util.CommonUtility;

import java.io.Serializable;
import java.util.ArrayList;

public class ProjectFilterBean implements Serializable {
    private static ProjectFilterBean filterBean;

    /**
     * Only the first getInstance call, or the first one after deleteInstance, reaches here, so the
     * asset is parsed once per instance.
     */
    private ProjectFilterBean(Context context) {
        loadBudgetJson(context);
    }

    /**
     * Singleton pattern implementation
     *
     * @param context
     * @return Retrieve instance of ProjectFilterBean
     */
    public static ProjectFilterBean getInstance(Context context) {

        if (filterBean == null) {
            filterBean = new ProjectFilterBean(context);
        }

        return filterBean;
    }

    public static void deleteInstance() {
        filterBean = null;
    }

    public String getBhk() {
        return bhk;
    }

    public Budget getBudget() {
        return budget;
    }

    public ArrayList<LocationItem> getLocation() {
        return location;
    }

    public int getMaxPos() {
        return maxPos;
    }

    public int getMinPos() {
        return minPos;
    }

    public String getPropertytype() {
        return propertytype;
    }

    public void setBhk(String bhk) {
        this.bhk = bhk;
    }

    public void setBudget(Budget budget) {
        this.budget = budget;
    }

    public void setLocation(ArrayList<LocationItem> location) {
        this.location = location;
    }

    public void setMaxPos(int maxPos) {
        this.maxPos = maxPos;
    }

    public void setMinPos(int minPos) {
        this.minPos = minPos;
    }

    public void setPropertytype(String propertytype) {
        this.propertytype = propertytype;
    }

    private ArrayList<LocationItem> location;
    private String propertytype;
    private String bhk;
    private Budget budget;

    /**
     * Both start at 0 until set, and nothing here requires minPos to stay below maxPos.
     */
    private int minPos;
    private int maxPos;

    private void loadBudgetJson(Context context) {
        // Whatever the helper returns is cast to Budget and stored as is, so budget is null
        // whenever the helper yields null.
        Budget budget = (Budget) CommonUtility.loadJSONFromAsset(context, "BudgetBuy.json", Budget.class);
        setBudget(budget);
    }


}
