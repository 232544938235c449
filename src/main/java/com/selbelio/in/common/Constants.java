package com.selbelio.in.common;

/**
 * Common Constants
 */
public class Constants {

    //Constants for URL
    public static String BASE_URL = "https://www.test.carwash.example/api/";

    /**
     * Names of request parameters for the target URL and the bearer token, not URLs themselves.
     */
    public static String URL_PARAM = "URL";
    public static String URL_PARAM_AUTH_BEARER = "AUTH_BEARER";

    //Urls for APIs
    public static String LOGIN_URL = BASE_URL + "Account/Login";
    public static String REGISTER = BASE_URL + "Account/Register";

}
