/*
 * Gson model of a notification alert payload. Each field is filled by reflection from the JSON key
 * named in its @SerializedName, so only text and pid have setters, for callers to change after
 * parsing. The int keys city_id, screenid and section read 0 when absent from the JSON, and the
 * strings read null.
 */
package com.cytavia.mb.homeWorth.notification;

import com.google.gson.annotations.SerializedName;

public class NotificationAlertResponse {

    @SerializedName("city_id")
    private int city_id;
    @SerializedName("notification_text")
    private String notification_text;
    @SerializedName("pid")
    private String pid;
    @SerializedName("prop_area")
    private String prop_area;
    @SerializedName("prop_desc")
    private String prop_desc;
    @SerializedName("prop_title")
    private String prop_title;
    @SerializedName("screenid")
    private int screenid;
    @SerializedName("section")
    private int section;

    public int getCity_id() {
        return city_id;
    }

    public String getNotification_text() {
        return notification_text;
    }

    public String getPid() {
        return pid;
    }

    public String getProp_area() {
        return prop_area;
    }

    public String getProp_desc() {
        return prop_desc;
    }

    public String getProp_title() {
        return prop_title;
    }

    public int getScreenid() {
        return screenid;
    }

    public int getSection() {
        return section;
    }

    public void setNotification_text(String notification_text) {
        this.notification_text = notification_text;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }
}
