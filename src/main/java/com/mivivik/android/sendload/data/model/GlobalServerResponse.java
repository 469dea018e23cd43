/*
 * Gson model holding just status and message; PinAuthenticateUser extends it to reuse both fields
 * and getters.
 */
package com.mivivik.android.sendload.data.model;

import com.google.gson.annotations.SerializedName;

/**
 * Status and message: the answer of every call that returns no data.
 */
public class GlobalServerResponse {

    /**
     * Reads 0 when the reply has no status key.
     */
    @SerializedName("status")
    private int status;

    @SerializedName("message")
    private String message;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}
