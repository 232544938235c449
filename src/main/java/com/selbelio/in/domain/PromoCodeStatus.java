/*
 * Gson data holder that pairs a promo code id with a status flag and the amount after discount.
 * Status and AmountAfterDiscount are primitives, so a response lacking them reads as false and
 * 0.0. Only promoCodeId can be null.
 */
package com.selbelio.in.domain;

import com.google.gson.annotations.SerializedName;

public class PromoCodeStatus {

    @SerializedName("PromoCodeId")
    private Integer promoCodeId;

    @SerializedName("Status")
    private boolean status;

    @SerializedName("AmountAfterDiscount")
    private double amountAfterDiscount;

    public PromoCodeStatus(Integer promoCodeId, boolean status, double amountAfterDiscount) {
        this.promoCodeId = promoCodeId;
        this.status = status;
        this.amountAfterDiscount = amountAfterDiscount;
    }

    public double getAmountAfterDiscount() {
        return amountAfterDiscount;
    }

    public void setAmountAfterDiscount(double amountAfterDiscount) {
        this.amountAfterDiscount = amountAfterDiscount;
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
}
