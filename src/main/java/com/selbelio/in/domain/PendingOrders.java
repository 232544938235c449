/*
 * Gson data holder with the same five string fields and constructor shape as PackageDetail:
 * registration number, package name, activation and deactivation dates, and vehicle type name.
 * Dates stay as raw text, and a missing key leaves its field null.
 */
package com.selbelio.in.domain;

import com.google.gson.annotations.SerializedName;

public class PendingOrders {

    @SerializedName("RegistrationNumber")
    private String registrationNumber;

    @SerializedName("PackageName")
    private String packageName;

    @SerializedName("ActivateDate")
    private String activateDate;

    @SerializedName("DeactivateDate")
    private String deactivateDate;

    /**
     * The JSON key is VehicleType, not VehicleTypeName as in PackageDetail. Parsing
     * PackageDetail-style JSON into this class therefore leaves vehicleTypeName null.
     */
    @SerializedName("VehicleType")
    private String vehicleTypeName;

    public PendingOrders(String registrationNumber, String packageName, String activateDate, String deactivateDate, String vehicleTypeName) {
        this.registrationNumber = registrationNumber;
        this.packageName = packageName;
        this.activateDate = activateDate;
        this.deactivateDate = deactivateDate;
        this.vehicleTypeName = vehicleTypeName;
    }

    public String getRegistrationNumber() {
        return registrationNumber;
    }

    public void setRegistrationNumber(String registrationNumber) {
        this.registrationNumber = registrationNumber;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getActivateDate() {
        return activateDate;
    }

    public void setActivateDate(String activateDate) {
        this.activateDate = activateDate;
    }

    public String getDeactivateDate() {
        return deactivateDate;
    }

    public void setDeactivateDate(String deactivateDate) {
        this.deactivateDate = deactivateDate;
    }

    public String getVehicleTypeName() {
        return vehicleTypeName;
    }

    public void setVehicleTypeName(String vehicleTypeName) {
        this.vehicleTypeName = vehicleTypeName;
    }
}
