/*
 * Gson data holder for a referral code and its point count. ReferralPoints is a primitive int, so
 * a missing key reads as 0, while a missing ReferralCode reads as null.
 */
package com.selbelio.in.domain;

import com.google.gson.annotations.SerializedName;

public class ReferralInfo {

    @SerializedName("ReferralPoints")
    private int referralPoints;

    @SerializedName("ReferralCode")
    private String referralCode;

    public ReferralInfo(int referralPoints, String referralCode) {
        this.referralPoints = referralPoints;
        this.referralCode = referralCode;
    }

    public int getReferralPoints() {
        return referralPoints;
    }

    public void setReferralPoints(int referralPoints) {
        this.referralPoints = referralPoints;
    }

    public String getReferralCode() {
        return referralCode;
    }

    public void setReferralCode(String referralCode) {
        this.referralCode = referralCode;
    }
}
