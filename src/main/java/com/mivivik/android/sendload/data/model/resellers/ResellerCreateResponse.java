/*
 * Gson model for the reply to creating a reseller, with status and message.
 */
package com.mivivik.android.sendload.data.model.resellers;

import com.google.gson.annotations.SerializedName;

/**
 * Answer of CreateReseller: the new reseller's id and name.
 */
public class ResellerCreateResponse {

    @SerializedName("status")
    private int status;

    @SerializedName("message")
    private String message;

    /**
     * The new id arrives as a string here, although other models parse ids as int.
     */
    @SerializedName("id")
    private String responseId;

    /**
     * Read from the key name.
     */
    @SerializedName("name")
    private String responseName;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public String getResponseId() {
        return responseId;
    }

    public String getResponseName() {
        return responseName;
    }
}
