/*
 * Holds one service area parsed by Gson from the Id, AreaName and City keys.
 */
package com.selbelio.in.domain;

import com.google.gson.annotations.SerializedName;

/**
 * An area the service covers; the area spinners show its name.
 */
public class Area {

    @SerializedName("Id")
    private int id;

    @SerializedName("AreaName")
    private String areaName;

    @SerializedName("City")
    private String city;

    public Area(int id, String areaName, String city) {
        this.id = id;
        this.areaName = areaName;
        this.city = city;
    }

    public int getId() {
        return id;
    }

    public String getAreaName() {
        return areaName;
    }

    @Override
    public String toString() {
        return areaName;
    }
}
