/*
 * Gson model for the profile reply: status and message, then name, email and phone as plain
 * strings.
 */
package com.mivivik.android.sendload.data.model;

import com.google.gson.annotations.SerializedName;

/**
 * Answer of getProfileInfo: the logged-in reseller's own profile.
 */
public class MyProfileEntity {

    /**
     * An int, so a missing key reads as 0 rather than null.
     */
    @SerializedName("status")
    private int status;

    @SerializedName("message")
    private String message;

    @SerializedName("name")
    private String name;

    @SerializedName("email")
    private String email;

    /**
     * Mapped from the key phone, while the contact and reseller edit models use phone_number.
     */
    @SerializedName("phone")
    private String phone;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }

    public String getPhone() {
        return phone;
    }
}
