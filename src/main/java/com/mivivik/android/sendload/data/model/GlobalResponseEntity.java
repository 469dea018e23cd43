/*
 * Gson wrapper that pairs a status and message with a list of TransactionReport rows.
 */
package com.mivivik.android.sendload.data.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Answer of MyTransactionReport: one report line per service.
 */
public class GlobalResponseEntity {

    @SerializedName("status")
    private int status;

    @SerializedName("message")
    private String message;

    /**
     * Null when the reply has no data key, since Gson leaves unmatched fields at their defaults.
     */
    @SerializedName("data")
    private List<TransactionReport> data;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public List<TransactionReport> getData() {
        return data;
    }
}
