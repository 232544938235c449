package com.raldanix.framework.framework.AsyncTaskUtils;

/**
 * The HTTP status and the raw body of one response; error statuses carry their body too.
 */
public class HttpResponseType {
    private int responseCode;
    private String responseString;

    public HttpResponseType(int responseCode, String responseString) {
        this.responseCode = responseCode;
        this.responseString = responseString;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public String getResponseString() {
        return responseString;
    }
}
