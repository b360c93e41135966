package com.cytavia.mb.homeWorth.model;

import java.io.Serializable;

/**
 * A locality or project picked in a filter, by id and name.
 */
public class LocationItem implements Serializable {

    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }
}
