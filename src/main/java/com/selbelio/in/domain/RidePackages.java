/*
 * Gson data holder for a booked package held as text: name, activation and deactivation dates,
 * washing time, status and address, all strings. Status is a string here, unlike the boolean flags
 * in other holders, and it is null when absent.
 */
package com.selbelio.in.domain;

import com.google.gson.annotations.SerializedName;

public class RidePackages {

    @SerializedName("PackageName")
    private String packageName;


    @SerializedName("ActivateDate")
    private String activateDate;

    /**
     * The key is spelled DeActivateDate with a capital A. JSON keyed DeactivateDate, as
     * PackageDetail uses, would leave this field null.
     */
    @SerializedName("DeActivateDate")
    private String deActivateDate;

    @SerializedName("WashingTime")
    private String washingTime;

    @SerializedName("Status")
    private String status;

    /**
     * Address arrives as one string, not as an address id as in RideDetails.
     */
    @SerializedName("Address")
    private String address;

    public RidePackages(String packageName, String activateDate, String deActivateDate, String washingTime, String status, String address) {
        this.packageName = packageName;
        this.activateDate = activateDate;
        this.deActivateDate = deActivateDate;
        this.washingTime = washingTime;
        this.status = status;
        this.address = address;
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

    public String getDeActivateDate() {
        return deActivateDate;
    }

    public void setDeActivateDate(String deActivateDate) {
        this.deActivateDate = deActivateDate;
    }

    public String getWashingTime() {
        return washingTime;
    }

    public void setWashingTime(String washingTime) {
        this.washingTime = washingTime;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
