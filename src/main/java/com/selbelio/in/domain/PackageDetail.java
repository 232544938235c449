/*
 * Gson data holder for a registered vehicle's package: registration number, package name,
 * activation and deactivation dates, and vehicle type name, all plain strings. The dates stay as
 * whatever text the JSON carries, since nothing here parses or checks them. A missing key leaves
 * its field null.
 */
package com.selbelio.in.domain;

import com.google.gson.annotations.SerializedName;

public class PackageDetail {

    @SerializedName("RegistrationNumber")
    private String registrationNumber;

    @SerializedName("PackageName")
    private String packageName;

    @SerializedName("ActivateDate")
    private String activateDate;

    @SerializedName("DeactivateDate")
    private String deactivateDate;

    /**
     * Reads the VehicleTypeName key, whereas PendingOrders fills the same field from a key named
     * VehicleType.
     */
    @SerializedName("VehicleTypeName")
    private String vehicleTypeName;

    public PackageDetail(String registrationNumber, String packageName, String activateDate, String deactivateDate, String vehicleTypeName) {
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
