/*
 * Gson data holder for an order, with ids, a date string, point and amount values, a payment mode,
 * a promo code id and a status flag. The ids, payment mode and promo code id are boxed Integers
 * and can be null. Points, amounts and status are primitives, so they read as 0, 0.0 and false
 * when a JSON key is missing.
 */
package com.selbelio.in.domain;

import com.google.gson.annotations.SerializedName;

public class PlaceOrder {

    @SerializedName("Id")
    private Integer id;

    @SerializedName("OrderDate")
    private String orderDate;

    @SerializedName("UserId")
    private Integer userId;

    @SerializedName("RidePackageId")
    private Integer ridePackageId;

    /**
     * Primitive, so under Gson's default settings it is written to JSON even when unset, as 0.
     * Null Integer fields such as id are left out instead.
     */
    @SerializedName("RedeemedPoints")
    private int redeemedPoints;

    @SerializedName("TotalAmount")
    private int totalAmount;

    @SerializedName("PaymentModeId")
    private Integer paymentModeId;

    @SerializedName("Status")
    private boolean status;

    /**
     * A double, while totalAmount is an int, so this field can hold a fraction such as 449.5 that
     * totalAmount cannot.
     */
    @SerializedName("NetAmount")
    private double netAmount;

    @SerializedName("PromoCodeId")
    private Integer promoCodeId;


    /**
     * The argument order differs from the field order: netAmount and promoCodeId come before
     * paymentModeId and status. Callers must follow this parameter list, not the field layout.
     */
    public PlaceOrder(Integer id, String orderDate, Integer userId, Integer ridePackageId, int redeemedPoints, int totalAmount, double netAmount, Integer promoCodeId, Integer paymentModeId, boolean status) {
        this.id = id;
        this.orderDate = orderDate;
        this.userId = userId;
        this.ridePackageId = ridePackageId;
        this.redeemedPoints = redeemedPoints;
        this.totalAmount = totalAmount;
        this.paymentModeId = paymentModeId;
        this.status = status;
        this.netAmount = netAmount;
        this.promoCodeId = promoCodeId;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getOrderDate() {
        return orderDate;
    }

    public void setOrderDate(String orderDate) {
        this.orderDate = orderDate;
    }

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public Integer getRidePackageId() {
        return ridePackageId;
    }

    public void setRidePackageId(Integer ridePackageId) {
        this.ridePackageId = ridePackageId;
    }

    public int getRedeemedPoints() {
        return redeemedPoints;
    }

    public void setRedeemedPoints(int redeemedPoints) {
        this.redeemedPoints = redeemedPoints;
    }

    public int getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(int totalAmount) {
        this.totalAmount = totalAmount;
    }

    public Integer getPaymentModeId() {
        return paymentModeId;
    }

    public void setPaymentModeId(Integer paymentModeId) {
        this.paymentModeId = paymentModeId;
    }

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public Integer getPromoCodeId() {
        return promoCodeId;
    }

    public void setPromoCodeId(Integer promoCodeId) {
        this.promoCodeId = promoCodeId;
    }

    public double getNetAmount() {
        return netAmount;
    }

    public void setNetAmount(double netAmount) {
        this.netAmount = netAmount;
    }
}
