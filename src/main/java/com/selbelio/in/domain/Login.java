/*
 * Gson writes these two fields as a JSON object keyed Email and Password. They are set only by the
 * constructor and have no getters.
 */
package com.selbelio.in.domain;

import com.google.gson.annotations.SerializedName;

/**
 * Credentials sent to sign in.
 */
public class Login {

    @SerializedName("Email")
    private String email;

    @SerializedName("Password")
    private String password;

    public Login(String email, String password) {
        this.email = email;
        this.password = password;
    }
}
