/*
 * Defines the string keys under which values are passed between fragments and activities. The
 * stored key is each constant's value, not its name, so PARAM_VEHICLE_CATEGORY_ID is written as
 * PARAM_CATEGORY_ID, and sender and receiver must both use the constant.
 */
package com.selbelio.in.common;

/**
 * Application Parameter Constants
 */
public class AppParamConstants {

    //Data for passing fragments or activities for application
    public static final String PARAM_VEHICLE_CATEGORY_ID = "PARAM_CATEGORY_ID";
    public static final String PARAM_VEHICLE_SERVICE_TYPE_ID = "PARAM_VEHICLE_SERVICE_TYPE_ID";
    public static final String PARAM_ADDRESS_ID = "PARAM_ADDRESS_ID";

    public static final String PARAM_VEHICLE_TYPE_STRING = "PARAM_VEHICLE_TYPE_STRING";
    public static final String PARAM_VEHICLE_SERVICE_TYPE_STRING = "PARAM_VEHICLE_SERVICE_TYPE_STRING";
    public static final String PARAM_ADDRESS_STRING = "PARAM_ADDRESS_STRING";
    public static final String PARAM_RIDE_DETAILS_STRING = "PARAM_RIDE_DETAILS_STRING";
    public static final String PARAM_VEHICLE_SERVICE_PACKAGE_STRING = "PARAM_VEHICLE_SERVICE_PACKAGE_STRING";
    public static final String PARAM_ORDER_CONFIRM_STRING = "PARAM_ORDER_CONFIRM_STRING";
}
