package com.cytavia.mb.homeWorth.model;

import com.google.gson.annotations.SerializedName;

/**
 * Reply to saving the notification settings; when status is false, msg says why.
 */
public class NotificationModel {

    @SerializedName("status")
    private boolean status;

    @SerializedName("msg")
    private String msg;

    public boolean isStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }
}
