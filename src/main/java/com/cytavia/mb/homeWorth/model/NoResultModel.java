package com.cytavia.mb.homeWorth.model;

import com.google.gson.annotations.SerializedName;

/**
 * Reply to reporting a search without result; status true means it was recorded.
 */
public class NoResultModel {

    @SerializedName("status")
    private boolean status;

    public boolean isStatus() {
        return status;
    }
}
