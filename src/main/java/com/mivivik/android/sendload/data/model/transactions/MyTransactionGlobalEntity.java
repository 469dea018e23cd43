/*
 * Gson wrapper that pairs status and message with the transaction rows.
 */
package com.mivivik.android.sendload.data.model.transactions;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Answer of myTransactionHistory.
 */
public class MyTransactionGlobalEntity {

    @SerializedName("status")
    private int status;

    @SerializedName("message")
    private String message;

    /**
     * Read from the key transactions, not data; null when it is absent.
     */
    @SerializedName("transactions")
    private List<MyTransactionEntity> myTransactionEntities;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public List<MyTransactionEntity> getMyTransactionEntities() {
        return myTransactionEntities;
    }
}
