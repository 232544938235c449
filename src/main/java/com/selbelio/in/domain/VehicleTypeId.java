/*
 * Integer vehicle type codes, distinct values starting at 1.
 */
package com.selbelio.in.domain;

/**
 * Vehicle type ids
 */
public class VehicleTypeId {
    public static final int CAR = 1;
    public static final int BIKES = 2;
    public static final int OTHERS = 3;
}
