/*
 * Gson data holder for one priced package option: a package cost id, cost, subscription count and
 * type, subscription value, total value and amount after discount. It implements Serializable, so
 * an instance can be put into an Android Bundle or Intent extra as a whole. Its field types,
 * Integer, double and String, are all serializable as well.
 */
package com.selbelio.in.domain;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class VehicleServicePackages implements Serializable {


    @SerializedName("PackageCostId")
    private Integer packageCostId;

    @SerializedName("Cost")
    private double cost;

    @SerializedName("Subscription")
    private Integer subscription;

    @SerializedName("TotalValue")
    private double totalValue;

    @SerializedName("AfterDiscount")
    private double afterDiscount;

    @SerializedName("SubscriptionType")
    private String subscriptionType;

    /**
     * A boxed Integer, while RideDetails takes the same value as a primitive int, so handing over
     * a null here throws on unboxing.
     */
    @SerializedName("SubscriptionValue")
    private Integer subscriptionValue;

    /**
     * The parameter order puts subscriptionType and subscriptionValue before totalValue and
     * afterDiscount, unlike the field layout. Callers must follow this parameter list, taking care
     * not to swap the two doubles at the end.
     */
    public VehicleServicePackages(Integer packageCostId, double cost, Integer subscription, String subscriptionType, Integer subscriptionValue, double totalValue, double afterDiscount) {
        this.packageCostId = packageCostId;
        this.cost = cost;
        this.subscription = subscription;
        this.totalValue = totalValue;
        this.afterDiscount = afterDiscount;
        this.subscriptionType = subscriptionType;
        this.subscriptionValue = subscriptionValue;
    }

    public Integer getPackageCostId() {
        return packageCostId;
    }

    public void setPackageCostId(Integer packageId) {
        this.packageCostId = packageId;
    }

    public double getCost() {
        return cost;
    }

    public void setCost(double cost) {
        this.cost = cost;
    }

    public Integer getSubscription() {
        return subscription;
    }

    public double getTotalValue() {
        return totalValue;
    }

    public void setTotalValue(double totalValue) {
        this.totalValue = totalValue;
    }

    public double getAfterDiscount() {
        return afterDiscount;
    }

    public void setAfterDiscount(double afterDiscount) {
        this.afterDiscount = afterDiscount;
    }

    public void setSubscription(Integer subscription) {
        this.subscription = subscription;
    }

    public String getSubscriptionType() {
        return subscriptionType;
    }

    public void setSubscriptionType(String subscriptionType) {
        this.subscriptionType = subscriptionType;
    }

    public Integer getSubscriptionValue() {
        return subscriptionValue;
    }

    public void setSubscriptionValue(Integer subscriptionValue) {
        this.subscriptionValue = subscriptionValue;
    }
}
