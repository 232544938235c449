package com.selbelio.in.domain;

import com.google.gson.annotations.SerializedName;

/**
 * The id of an add-on chosen for a ride.
 */
public class Id {

    @SerializedName("Id")
    private int id;
}
