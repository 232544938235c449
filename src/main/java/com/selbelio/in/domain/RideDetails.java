/*
 * Gson data holder for a booking. It keeps the vehicle's registration number, activation date and
 * washing time as strings. It also holds vehicle type, washing address, package cost and service
 * ids, a subscription value and a list of Id entries. The ids are boxed and can be null, while the
 * subscription value is a primitive int. Nothing here validates or converts values.
 */
package com.selbelio.in.domain;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class RideDetails {

    /**
     * Boxed, so it can be null, and under Gson's default settings a null id leaves the Id key out
     * of the written JSON.
     */
    @SerializedName("Id")
    private Integer id;

    @SerializedName("RegistrationNumber")
    private String registrationNumber;

    @SerializedName("ActivateDate")
    private String activateDate;

    @SerializedName("WashingTime")
    private String washingTime;

    @SerializedName("VehicleTypeId")
    private Integer vehicleTypeId;

    @SerializedName("WashingAddressId")
    private Integer washingAddressId;

    @SerializedName("PackageCostId")
    private Integer packageCostId;

    @SerializedName("ServiceId")
    private Integer serviceId;

    /**
     * A primitive int. Passing a null Integer to the constructor or setter throws
     * NullPointerException on unboxing. VehicleServicePackages.getSubscriptionValue() returns such
     * a null when its JSON lacked the key.
     */
    @SerializedName("SubscriptionValue")
    private int subscriptionValue;

    /**
     * The list is stored as given, not copied, so later changes through the caller's reference
     * show up here and in any JSON written afterwards. A null list stays null.
     */
    @SerializedName("UserAddOnList")
    private ArrayList<Id> userAddOnList;


    public RideDetails(Integer id, String registrationNumber, String activateDate, String washingTime, Integer vehicleTypeId, Integer washingAddressId, Integer packageCostId, Integer serviceId, int subscriptionValue, ArrayList<Id> userAddOnList) {
        this.id = id;
        this.registrationNumber = registrationNumber;
        this.activateDate = activateDate;
        this.washingTime = washingTime;
        this.vehicleTypeId = vehicleTypeId;
        this.washingAddressId = washingAddressId;
        this.packageCostId = packageCostId;
        this.serviceId = serviceId;
        this.subscriptionValue = subscriptionValue;
        this.userAddOnList = userAddOnList;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getRegistrationNumber() {
        return registrationNumber;
    }

    public void setRegistrationNumber(String registrationNumber) {
        this.registrationNumber = registrationNumber;
    }

    public String getActivateDate() {
        return activateDate;
    }

    public void setActivateDate(String activateDate) {
        this.activateDate = activateDate;
    }

    public String getWashingTime() {
        return washingTime;
    }

    public void setWashingTime(String washingTime) {
        this.washingTime = washingTime;
    }

    public Integer getVehicleTypeId() {
        return vehicleTypeId;
    }

    public void setVehicleTypeId(Integer vehicleTypeId) {
        this.vehicleTypeId = vehicleTypeId;
    }

    public Integer getWashingAddressId() {
        return washingAddressId;
    }

    public void setWashingAddressId(Integer washingAddressId) {
        this.washingAddressId = washingAddressId;
    }

    public Integer getPackageCostId() {
        return packageCostId;
    }

    public void setPackageCostId(Integer packageCostId) {
        this.packageCostId = packageCostId;
    }

    public Integer getServiceId() {
        return serviceId;
    }

    public void setServiceId(Integer serviceId) {
        this.serviceId = serviceId;
    }

    public int getSubscriptionValue() {
        return subscriptionValue;
    }

    public void setSubscriptionValue(int subscriptionValue) {
        this.subscriptionValue = subscriptionValue;
    }

    public ArrayList<Id> getUserAddOnList() {
        return userAddOnList;
    }

    public void setUserAddOnList(ArrayList<Id> userAddOnList) {
        this.userAddOnList = userAddOnList;
    }
}
