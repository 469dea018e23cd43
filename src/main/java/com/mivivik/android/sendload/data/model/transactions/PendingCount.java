/*
 * Gson model that parses status and message but exposes only count.
 */
package com.mivivik.android.sendload.data.model.transactions;

import com.google.gson.annotations.SerializedName;

/**
 * Answer of countPendingTransaction.
 */
public class PendingCount {

    @SerializedName("status")
    private int status;

    @SerializedName("message")
    private String message;

    /**
     * Reads 0 when the key is absent, so it looks the same as an empty pending list.
     */
    @SerializedName("count")
    private int count;

    public int getCount() {
        return count;
    }
}
