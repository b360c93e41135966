package com.cytavia.mb.homeWorth.estimate;

import com.google.gson.annotations.SerializedName;

/**
 * Reply to the estimate feedback; status true means it was recorded.
 */
public class FeedbackResponse {

    @SerializedName("status")
    private boolean status;

    public boolean isStatus() {
        return status;
    }
}
