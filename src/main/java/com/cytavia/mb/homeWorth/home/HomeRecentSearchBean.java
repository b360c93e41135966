/*
 * Plain holder for one recent-search entry on the home screen, with a getter and setter for each
 * field and no logic of its own. Its strings stay null and type stays 0 until the setters are
 * called.
 */
package com.cytavia.mb.homeWorth.home;

public class HomeRecentSearchBean {
    private String entityId;
    private String entityType;
    private String image;
    /**
     * The spelling locaity is part of the field and accessor names; code that uses them must match
     * it exactly.
     */
    private String locaityDetail;
    private String pid;
    private String propertyDetail;
    /**
     * Stored and returned as given; nothing in this class checks its range.
     */
    private int type;

    public String getEntityId() {
        return entityId;
    }

    public String getEntityType() {
        return entityType;
    }

    public String getImage() {
        return image;
    }

    public String getLocaityDetail() {
        return locaityDetail;
    }

    public String getPid() {
        return pid;
    }

    public String getPropertyDetail() {
        return propertyDetail;
    }

    public int getType() {
        return type;
    }

    public void setEntityId(String entityId) {
        this.entityId = entityId;
    }

    public void setEntityType(String entityType) {
        this.entityType = entityType;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setLocaityDetail(String locaityDetail) {
        this.locaityDetail = locaityDetail;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public void setPropertyDetail(String propertyDetail) {
        this.propertyDetail = propertyDetail;
    }

    public void setType(int type) {
        this.type = type;
    }
}
