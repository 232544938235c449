/*
 * Gson writes the two values under NewPassword and ConfirmPassword. Nothing here compares them, so
 * both go out exactly as given.
 */
package com.selbelio.in.domain;

import com.google.gson.annotations.SerializedName;

/**
 * A new password and its confirmation.
 */
public class SetPassword {

    @SerializedName("NewPassword")
    private String newPassword;

    @SerializedName("ConfirmPassword")
    private String confirmPassword;

    public SetPassword(String newPassword, String confirmPassword) {
        this.newPassword = newPassword;
        this.confirmPassword = confirmPassword;
    }
}
