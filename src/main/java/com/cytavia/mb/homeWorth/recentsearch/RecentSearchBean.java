/*
 * Carries one row of the past searches list, either a date header or a stored search, as plain
 * fields with getters and setters and no checks. The adapter reads type to pick the layout, the
 * detail strings to build a search row's text lines, searchID to request a fresh estimate and the
 * entity fields to open a locality or project screen.
 */
package com.cytavia.mb.homeWorth.recentsearch;

public class RecentSearchBean {

    private String bhk;
    private String date;
    /**
     * Passed as the locid extra when a tapped row opens LocalityNSRActivity.
     */
    private String entityID;
    /**
     * Compared with "lmt" in any letter case to choose between the locality and project flags;
     * when empty, the adapter shows a toast instead.
     */
    private String entityType;
    private String city;
    private String entityName;
    private String floor;
    private boolean isBottomBorderShown;
    private String lastSearch;
    private String overLooking;
    private String parking;
    /**
     * Display text, which the adapter stores in the table as one amount or a range such as "45 -
     * 60 Lac".
     */
    private String price;
    private String searchID;
    /**
     * 0 marks a date header row; the adapter shows any other value as a search row.
     */
    private int type;

    public String getBhk() {
        return bhk;
    }

    public String getCity() {
        return city;
    }

    public String getDate() {
        return date;
    }

    public String getEntityID() {
        return entityID;
    }

    public String getEntityName() {
        return entityName;
    }

    public String getEntityType() {
        return entityType;
    }

    public String getFloor() {
        return floor;
    }

    public String getLastSearch() {
        return lastSearch;
    }

    public String getOverLooking() {
        return overLooking;
    }

    public String getParking() {
        return parking;
    }

    public String getPrice() {
        return price;
    }

    public String getSearchID() {
        return searchID;
    }

    public int getType() {
        return type;
    }

    public boolean isBottomBorderShown() {
        return isBottomBorderShown;
    }

    public void setBhk(String bhk) {
        this.bhk = bhk;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setEntityID(String entityID) {
        this.entityID = entityID;
    }

    public void setEntityName(String entityName) {
        this.entityName = entityName;
    }

    public void setEntityType(String entityType) {
        this.entityType = entityType;
    }

    public void setFloor(String floor) {
        this.floor = floor;
    }

    public void setIsBottomBorderShown(boolean isBottomBorderShown) {
        this.isBottomBorderShown = isBottomBorderShown;
    }

    public void setLastSearch(String lastSearch) {
        this.lastSearch = lastSearch;
    }

    public void setOverLooking(String overLooking) {
        this.overLooking = overLooking;
    }

    public void setParking(String parking) {
        this.parking = parking;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setSearchID(String searchID) {
        this.searchID = searchID;
    }

    public void setType(int type) {
        this.type = type;
    }
}
