/*
 * Holds one user address, filled by Gson from JSON keys named in the SerializedName annotations,
 * or built whole by the constructor. Only the getters shown expose its values; city, state,
 * country and address type are kept for serialization.
 */
package com.selbelio.in.domain;

import com.google.gson.annotations.SerializedName;

/**
 * A service address of the user; areaName is filled in by the server from areaId.
 */
public class Address {

    @SerializedName("Id")
    private int id;

    @SerializedName("StreetAddress")
    private String streetAddress;

    @SerializedName("Landmark")
    private String landmark;

    /**
     * Matches Area.getId of the area the address lies in.
     */
    @SerializedName("AreaId")
    private int areaId;

    @SerializedName("AreaName")
    private String areaName;

    @SerializedName("City")
    private String city;

    /**
     * Kept as an int, so JSON must give a whole number here.
     */
    @SerializedName("PinCode")
    private int pinCode;

    @SerializedName("State")
    private String state;

    @SerializedName("Country")
    private String country;

    @SerializedName("AddressType")
    private String addressType;

    /**
     * The arguments follow the field order, so two adjacent Strings or ints can be swapped without
     * a compile error.
     */
    public Address(int id, String streetAddress, String landmark, int areaId, String areaName, String city, int pinCode, String state, String country, String addressType) {
        this.id = id;
        this.streetAddress = streetAddress;
        this.landmark = landmark;
        this.areaId = areaId;
        this.areaName = areaName;
        this.city = city;
        this.pinCode = pinCode;
        this.state = state;
        this.country = country;
        this.addressType = addressType;
    }

    public int getId() {
        return id;
    }

    public String getStreetAddress() {
        return streetAddress;
    }

    public String getLandmark() {
        return landmark;
    }

    public int getAreaId() {
        return areaId;
    }

    public String getAreaName() {
        return areaName;
    }

    public int getPinCode() {
        return pinCode;
    }
}
