/*
 * Gson wrapper that pairs status and message with a list of ResellerEntity rows.
 */
package com.mivivik.android.sendload.data.model.resellers;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Answer of resellers: the caller's own resellers.
 */
public class ResellerGlobalResponse {

    @SerializedName("status")
    private int status;

    @SerializedName("message")
    private String message;

    /**
     * Null when the reply has no data key.
     */
    @SerializedName("data")
    private List<ResellerEntity> data;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public List<ResellerEntity> getData() {
        return data;
    }
}
