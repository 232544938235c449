package com.selbelio.in.domain;

import com.google.gson.annotations.SerializedName;

/**
 * An add-on to a quick wash; checked holds the user's choice in the add-on list.
 */
public class AddOns {

    @SerializedName("Name")
    private String name;

    private boolean checked;

    public String getName() {
        return name;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
