/*
 * Holds one offer, filled either by Gson from the keys PromoCode, Description and Discount or by
 * the constructor, and read through three getters.
 */
package com.selbelio.in.domain;

import com.google.gson.annotations.SerializedName;

/**
 * A promo code on offer with its discount in percent.
 */
public class Offers {

    @SerializedName("PromoCode")
    private String promoCode;

    @SerializedName("Description")
    private String description;

    /**
     * A double, so a fractional percentage such as 12.5 keeps its fraction.
     */
    @SerializedName("Discount")
    private double discount;

    public Offers(String promoCode, String description, double discount) {
        this.promoCode = promoCode;
        this.description = description;
        this.discount = discount;
    }

    public String getPromoCode() {
        return promoCode;
    }

    public String getDescription() {
        return description;
    }

    public double getDiscount() {
        return discount;
    }
}
