/*
 * Gson model for one reseller's editable details, with status and message.
 */
package com.mivivik.android.sendload.data.model.resellers;

import com.google.gson.annotations.SerializedName;

/**
 * Answer of appGetResellerForEdit: the reseller's editable fields.
 */
public class ResellerRetriveResponse {

    @SerializedName("status")
    private int status;

    @SerializedName("message")
    private String message;

    /**
     * Username as stored on the server.
     */
    @SerializedName("username")
    private String username;

    @SerializedName("name")
    private String name;

    /**
     * Email, null if the key is absent.
     */
    @SerializedName("email")
    private String email;

    /**
     * Read from the key phone_number, while MyProfileEntity reads phone.
     */
    @SerializedName("phone_number")
    private String phoneNumber;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public String getUsername() {
        return username;
    }

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }
}
