/*
 * Gson model for a profit reply with status and message.
 */
package com.mivivik.android.sendload.data.model;

import com.google.gson.annotations.SerializedName;

/**
 * Answer of MyProfit: the commission earned in the asked period.
 */
public class Profit {

    @SerializedName("status")
    private int status;

    @SerializedName("message")
    private String message;

    /**
     * Kept as text; StoreManagement.storeProfit stores such a string, and getProfit gives "0"
     * until one is stored.
     */
    @SerializedName("profit")
    private String profit;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public String getProfit() {
        return profit;
    }
}
