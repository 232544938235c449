/*
 * Maps one order of the history from JSON keys such as OrderDate and TotalAmount through Gson.
 * Every field except packageName is read back through its own getter.
 */
package com.selbelio.in.domain;

import com.google.gson.annotations.SerializedName;

/**
 * One order of the user's history; starRating is 0 until feedback is given.
 */
public class OrderDetails {

    /**
     * An Integer rather than an int, so the id can be null, for example when the JSON has no Id
     * key.
     */
    @SerializedName("Id")
    private Integer id;

    /**
     * Kept as the text the JSON carries. Nothing here parses or checks it.
     */
    @SerializedName("OrderDate")
    private String orderDate;

    @SerializedName("PaymentMode")
    private String paymentMode;

    /**
     * A double, so amounts summed from it can pick up binary rounding: 0.1 + 0.2 gives
     * 0.30000000000000004.
     */
    @SerializedName("TotalAmount")
    private double totalAmount;

    @SerializedName("OrderStatus")
    private String orderStatus;

    @SerializedName("RegistrationNumber")
    private String registrationNumber;

    @SerializedName("PaymentStatus")
    private String paymentStatus;

    @SerializedName("PackageName")
    private String packageName;

    /**
     * A float, so a rating such as 3.5 keeps its half. getStarRating returns it unchanged.
     */
    @SerializedName("StarRating")
    private float starRating;

    public OrderDetails(Integer id, String orderDate, String paymentMode, double totalAmount, String orderStatus, String registrationNumber, String paymentStatus, String packageName, float starRating) {
        this.id = id;
        this.orderDate = orderDate;
        this.paymentMode = paymentMode;
        this.totalAmount = totalAmount;
        this.orderStatus = orderStatus;
        this.registrationNumber = registrationNumber;
        this.paymentStatus = paymentStatus;
        this.packageName = packageName;
        this.starRating = starRating;
    }

    public Integer getId() {
        return id;
    }

    public String getOrderDate() {
        return orderDate;
    }

    public String getPaymentMode() {
        return paymentMode;
    }

    public double getTotalAmount() {
        return totalAmount;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public String getRegistrationNumber() {
        return registrationNumber;
    }

    public String getPaymentStatus() {
        return paymentStatus;
    }

    public float getStarRating() {
        return starRating;
    }
}
