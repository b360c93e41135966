/*
 * Holds a parsed reply carrying a boolean status, a message and a nested LimitedSearchResponse
 * under the key "lmtSrch". Gson maps each field by its @SerializedName key.
 */
package com.cytavia.mb.homeWorth.estimate;

import com.google.gson.annotations.SerializedName;
import com.cytavia.mb.homeWorth.home.LimitedSearchResponse;

public class FollowResponse {

    @SerializedName("status")
    private boolean status;

    /**
     * Left null when the key is absent from the JSON.
     */
    @SerializedName("lmtSrch")
    private LimitedSearchResponse limitedSearchResponse;

    @SerializedName("msg")
    private String msg;

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public LimitedSearchResponse getLimitedSearchResponse() {
        return limitedSearchResponse;
    }

    public void setLimitedSearchResponse(LimitedSearchResponse limitedSearchResponse) {
        this.limitedSearchResponse = limitedSearchResponse;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
