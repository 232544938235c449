package com.selbelio.in.domain;

/**
 * One row of the Authorization table: its id, the code and the date it was stored.
 */
public class Authorization {

    private String authId;

    private String authCode;

    private String authDate;

    public Authorization(String authId, String authCode, String authDate) {
        this.authId = authId;
        this.authCode = authCode;
        this.authDate = authDate;
    }

    public String getAuthCode() {
        return authCode;
    }
}
