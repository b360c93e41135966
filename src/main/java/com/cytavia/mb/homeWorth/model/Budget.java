/*
 * Wraps the list under the JSON key "BudgetBuy". ProjectFilterBean fills one from an asset file
 * when that bean is first built.
 */
package com.cytavia.mb.homeWorth.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class Budget implements Serializable {

    @SerializedName("BudgetBuy")
    private ArrayList<BudgetData> budgetBuyList;

    public ArrayList<BudgetData> getBudgetBuyList() {
        return budgetBuyList;
    }

    public void setBudgetBuyList(ArrayList<BudgetData> budgetBuyList) {
        this.budgetBuyList = budgetBuyList;
    }
}
