/*
 * Maps one vehicle and its insurance policy from JSON through Gson, with a constructor that takes
 * all ten values in the same order as the fields. Each field has a getter that returns it
 * unchanged, and the class holds no other logic.
 */
package com.selbelio.in.domain;

import com.google.gson.annotations.SerializedName;

/**
 * One of the user's vehicles with its insurance details.
 */
public class RideDetail {

    /**
     * An Integer rather than an int, so an absent id stays null instead of becoming 0.
     */
    @SerializedName("Id")
    private Integer id;

    @SerializedName("RegistrationNumber")
    private String registrationNumber;

    @SerializedName("Vehicle")
    private String vehicle;

    @SerializedName("Color")
    private String color;

    @SerializedName("FuelType")
    private String fuelType;

    /**
     * Both insurance dates stay strings as received. Nothing here parses or orders them, so the
     * class does not check that activation comes before deactivation.
     */
    @SerializedName("InsuranceActivateDate")
    private String insuranceActivateDate;

    @SerializedName("InsuranceDeactivationDate")
    private String insuranceDeactivationDate;

    /**
     * Policy number and company name are kept as text, with no format checked here.
     */
    @SerializedName("PolicyNumber")
    private String policyNumber;

    @SerializedName("InsuranceCompanyName")
    private String insuranceCompanyName;

    @SerializedName("Remarks")
    private String remarks;

    /**
     * Argument order matters: all but the first are Strings. Swapping two of them, such as vehicle
     * and color, still compiles but stores each value in the wrong field.
     */
    public RideDetail(Integer id, String registrationNumber, String vehicle, String color, String fuelType, String insuranceActivateDate, String insuranceDeactivationDate, String policyNumber, String insuranceCompanyName, String remarks) {
        this.id = id;
        this.registrationNumber = registrationNumber;
        this.vehicle = vehicle;
        this.color = color;
        this.fuelType = fuelType;
        this.insuranceActivateDate = insuranceActivateDate;
        this.insuranceDeactivationDate = insuranceDeactivationDate;
        this.policyNumber = policyNumber;
        this.insuranceCompanyName = insuranceCompanyName;
        this.remarks = remarks;
    }

    public Integer getId() {
        return id;
    }

    public String getRegistrationNumber() {
        return registrationNumber;
    }

    public String getVehicle() {
        return vehicle;
    }

    public String getColor() {
        return color;
    }

    public String getFuelType() {
        return fuelType;
    }

    public String getInsuranceActivateDate() {
        return insuranceActivateDate;
    }

    public String getInsuranceDeactivationDate() {
        return insuranceDeactivationDate;
    }

    public String getPolicyNumber() {
        return policyNumber;
    }

    public String getInsuranceCompanyName() {
        return insuranceCompanyName;
    }

    public String getRemarks() {
        return remarks;
    }
}
