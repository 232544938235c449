/*
 * Gson data holder that maps the OrderId, TransactionId, RedeemedPoint, NetAmount, PaymentModeId
 * and Status JSON keys to fields, with getters and setters. Every field is a boxed type, so a key
 * missing from parsed JSON leaves that field null. Unboxing such a field, for example by testing
 * getStatus() in an if, then throws NullPointerException.
 */
package com.selbelio.in.domain;

import com.google.gson.annotations.SerializedName;

public class ConfirmOrder {

    @SerializedName("OrderId")
    private Integer orderId;

    @SerializedName("TransactionId")
    private String transactionId;

    /**
     * The key is the singular RedeemedPoint, while PlaceOrder uses RedeemedPoints, so JSON written
     * for one class does not fill this field in the other.
     */
    @SerializedName("RedeemedPoint")
    private Integer redeemedPoint;

    /**
     * A boxed Double, unlike PlaceOrder's primitive double, so this field can be null.
     */
    @SerializedName("NetAmount")
    private Double netAmount;

    @SerializedName("PaymentModeId")
    private Integer paymentModeId;

    @SerializedName("Status")
    private Boolean status;

    public ConfirmOrder(Integer orderId, String transactionId, Integer redeemedPoint, Double netAmount, Integer paymentModeId, Boolean status) {
        this.orderId = orderId;
        this.transactionId = transactionId;
        this.redeemedPoint = redeemedPoint;
        this.netAmount = netAmount;
        this.paymentModeId = paymentModeId;
        this.status = status;
    }

    public Integer getOrderId() {
        return orderId;
    }

    public void setOrderId(Integer orderId) {
        this.orderId = orderId;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    public Integer getRedeemedPoint() {
        return redeemedPoint;
    }

    public void setRedeemedPoint(Integer redeemedPoint) {
        this.redeemedPoint = redeemedPoint;
    }

    public Double getNetAmount() {
        return netAmount;
    }

    public void setNetAmount(Double netAmount) {
        this.netAmount = netAmount;
    }

    public Integer getPaymentModeId() {
        return paymentModeId;
    }

    public void setPaymentModeId(Integer paymentModeId) {
        this.paymentModeId = paymentModeId;
    }

    public Boolean getStatus() {
        return status;
    }

    public void setStatus(Boolean status) {
        this.status = status;
    }
}
