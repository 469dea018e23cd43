/*
 * Gson model for a balance reply with status and message.
 */
package com.mivivik.android.sendload.data.model;

import com.google.gson.annotations.SerializedName;

/**
 * Answer of userBalance.
 */
public class UserBalance {

    @SerializedName("status")
    private int status;

    @SerializedName("message")
    private String message;

    /**
     * The balance as text rather than a number; a missing key gives null.
     */
    @SerializedName("balance")
    private String balance;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public String getBalance() {
        return balance;
    }
}
