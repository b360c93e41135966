package com.cytavia.mb.homeWorth.home;

import com.google.gson.annotations.SerializedName;

/**
 * Reply to the app-update check: result is the newest version code, as text that parses as a
 * float.
 */
public class UpdateResponseModel {

    @SerializedName("result")
    private String result;

    public String getResult() {
        return result;
    }
}
