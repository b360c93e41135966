package com.cytavia.mb.homeWorth.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One budget step of the BudgetBuy asset: the code sent as bgmn/bgmx and the text shown for it.
 */
public class BudgetData implements Serializable {

    @SerializedName("code")
    private String code;

    @SerializedName("displayName")
    private String displayName;

    public String getCode() {
        return code;
    }

    public String getDisplayName() {
        return displayName;
    }
}
