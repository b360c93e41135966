package com.cytavia.mb.homeWorth.model;

import com.google.gson.annotations.SerializedName;

/**
 * Reply to the in-app feedback form: status "1" means it was recorded, otherwise message says why.
 */
public class InternalFeedbackResponse {

    @SerializedName("status")
    private String status;

    @SerializedName("message")
    private String message;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}
