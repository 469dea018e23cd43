/*
 * Gson model for one contact entry, read only through its getters.
 */
package com.mivivik.android.sendload.data.model;

import com.google.gson.annotations.SerializedName;

/**
 * One phone contact: a name and a number.
 */
public class GlobalContactData {

    @SerializedName("name")
    private String name;

    /**
     * The JSON key is phone_number; the annotation maps it, not the field name.
     */
    @SerializedName("phone_number")
    private String phoneNumber;

    public String getName() {
        return name;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }
}
