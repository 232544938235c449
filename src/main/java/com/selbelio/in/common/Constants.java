package com.selbelio.in.common;

/**
 * Common Constants
 */
public class Constants {

    //Constants for URL; the settings selbelio.base_url and selbelio.payment_url point them elsewhere
    public static String BASE_URL = System.getProperty("selbelio.base_url", "https://www.test.carwash.example/api/");
    public static String PAYMENT_URL = System.getProperty("selbelio.payment_url", "https://test.backend.example/api/");

    /**
     * Names of request parameters for the target URL and the bearer token, not URLs themselves.
     */
    public static String URL_PARAM = "URL";
    public static String URL_PARAM_AUTH_BEARER = "AUTH_BEARER";

    //Urls for APIs
    public static String LOGIN_URL = BASE_URL + "Account/Login";
    public static String REGISTER = BASE_URL + "Account/Register";

}
