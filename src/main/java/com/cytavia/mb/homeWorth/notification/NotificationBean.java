package com.cytavia.mb.homeWorth.notification;

/**
 * Mutable holder for one notification's data, with a plain getter and setter for each field and no
 * other logic. Nothing is checked or converted: the strings stay null and the ints 0 until a
 * setter runs, and callers decide what each value means.
 */
public class NotificationBean {

    /**
     * Separate from notificationType below; nothing in this class links the two, so a caller must
     * set each one it reads.
     */
    private int type;
    /**
     * Kept as a String rather than a boolean, so its allowed values are whatever callers store.
     */
    private String readStatus;
    private String propertyArea;
    /**
     * Separate from notificationDate; setting one does not change the other.
     */
    private String date;
    private String propertyTitle;
    private String notificationText;
    private int notificationType;
    private String notificationDate;
    private String pid;
    /**
     * A String here, unlike the int city_id of NotificationAlertResponse, matching the String
     * "city_id" extra that NotifiactionHandleActivity reads.
     */
    private String cityId;
    private String row_id;
    private String propertyDesc;

    public String getCityId() {
        return cityId;
    }

    public String getDate() {
        return date;
    }

    public String getNotificationDate() {
        return notificationDate;
    }

    public String getNotificationText() {
        return notificationText;
    }

    public int getNotificationType() {
        return notificationType;
    }

    public String getPid() {
        return pid;
    }

    public String getPropertyArea() {
        return propertyArea;
    }

    public String getPropertyDesc() {
        return propertyDesc;
    }

    public String getPropertyTitle() {
        return propertyTitle;
    }

    public String getReadStatus() {
        return readStatus;
    }

    public String getRow_id() {
        return row_id;
    }

    public int getType() {
        return type;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setNotificationDate(String notificationDate) {
        this.notificationDate = notificationDate;
    }

    public void setNotificationText(String notificationText) {
        this.notificationText = notificationText;
    }

    public void setNotificationType(int notificationType) {
        this.notificationType = notificationType;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public void setPropertyArea(String propertyArea) {
        this.propertyArea = propertyArea;
    }

    public void setPropertyDesc(String propertyDesc) {
        this.propertyDesc = propertyDesc;
    }

    public void setPropertyTitle(String propertyTitle) {
        this.propertyTitle = propertyTitle;
    }

    public void setReadStatus(String readStatus) {
        this.readStatus = readStatus;
    }

    public void setRow_id(String row_id) {
        this.row_id = row_id;
    }

    public void setType(int type) {
        this.type = type;
    }
}
