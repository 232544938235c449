/*
 * Gson data holder for a net amount, remaining points and a status flag. All three are boxed, so
 * absent JSON keys give null.
 */
package com.selbelio.in.domain;

import com.google.gson.annotations.SerializedName;

public class Redeem {

    @SerializedName("NetAmount")
    private Double netAmount;

    @SerializedName("RemainingPoints")
    private Integer remainingPoints;

    @SerializedName("Status")
    private Boolean status;

    public Redeem(Double netAmount, Integer remainingPoints, Boolean status) {
        this.netAmount = netAmount;
        this.remainingPoints = remainingPoints;
        this.status = status;
    }

    public Double getNetAmount() {
        return netAmount;
    }

    public void setNetAmount(Double netAmount) {
        this.netAmount = netAmount;
    }

    public Integer getRemainingPoints() {
        return remainingPoints;
    }

    public void setRemainingPoints(Integer remainingPoints) {
        this.remainingPoints = remainingPoints;
    }

    /**
     * Boolean, so test it with Boolean.TRUE.equals(getStatus()) to avoid an unboxing
     * NullPointerException when it is null.
     */
    public Boolean getStatus() {
        return status;
    }

    public void setStatus(Boolean status) {
        this.status = status;
    }
}
