package com.selbelio.in.domain;

import com.google.gson.annotations.SerializedName;

/**
 * A vehicle type of a category; icon names the drawable that shows it.
 */
public class VehicleType {

    @SerializedName("Id")
    private int id;

    @SerializedName("CarTypeName")
    private String carTypeName;

    @SerializedName("Icon")
    private String icon;

    public int getId() {
        return id;
    }

    public String getCarTypeName() {
        return carTypeName;
    }

    public String getIcon() {
        return icon;
    }
}
