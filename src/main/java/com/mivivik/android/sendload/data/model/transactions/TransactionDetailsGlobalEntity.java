/*
 * Gson wrapper that pairs a success flag and message with a single transaction.
 */
package com.mivivik.android.sendload.data.model.transactions;

import com.google.gson.annotations.SerializedName;

/**
 * Answer of getTransactionDetails. It says success instead of a status code.
 */
public class TransactionDetailsGlobalEntity {

    /**
     * A boolean, so a reply without this key reads as false.
     */
    @SerializedName("success")
    private boolean success;

    @SerializedName("message")
    private String message;

    /**
     * Null when the reply has no transaction object, so check it before reading the details.
     */
    @SerializedName("transaction")
    private TransactionDetailsEntity transaction;

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public TransactionDetailsEntity getTransaction() {
        return transaction;
    }
}
