package com.selbelio.in.domain;

import com.google.gson.annotations.SerializedName;

/**
 * A wash service of one service type, with the packages priced per vehicle type.
 */
public class VehicleServices {

    @SerializedName("Id")
    private int id;

    @SerializedName("Name")
    private String name;

    @SerializedName("Description")
    private String description;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }
}
