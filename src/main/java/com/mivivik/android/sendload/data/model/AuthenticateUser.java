/*
 * Gson target for the login reply. LoginActivity reads token, username and name only when status
 * is 200 and hands them to storeLogin.
 */
package com.mivivik.android.sendload.data.model;

import com.google.gson.annotations.SerializedName;

/**
 * Answer of authenticate: on status 200, the session token and who it belongs to.
 */
public class AuthenticateUser {

    @SerializedName("status")
    private int status;

    /**
     * Shown to the user as a toast when status is anything but 200.
     */
    @SerializedName("message")
    private String message;

    /**
     * Becomes the stored session token; a missing value leaves isLoggedIn false afterwards.
     */
    @SerializedName("token")
    private String token;

    @SerializedName("username")
    private String username;

    @SerializedName("name")
    private String name;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public String getToken() {
        return token;
    }

    public String getUsername() {
        return username;
    }

    public String getName() {
        return name;
    }
}
