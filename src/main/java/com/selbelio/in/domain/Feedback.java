/*
 * Carries one order's feedback for Gson, which writes each field under the capitalized JSON key
 * its SerializedName gives, such as OrderId and StarRating.
 */
package com.selbelio.in.domain;

import com.google.gson.annotations.SerializedName;

/**
 * The rating and message given for an executed order.
 */
public class Feedback {

    @SerializedName("OrderId")
    private int orderId;

    @SerializedName("Message")
    private String message;

    @SerializedName("StarRating")
    private float starRating;

    public Feedback(int orderId, String message, float starRating) {
        this.orderId = orderId;
        this.message = message;
        this.starRating = starRating;
    }
}
