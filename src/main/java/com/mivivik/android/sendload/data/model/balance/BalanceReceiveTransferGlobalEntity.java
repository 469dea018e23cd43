/*
 * Gson wrapper that pairs status and message with a list of transfer rows.
 */
package com.mivivik.android.sendload.data.model.balance;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Answer of the payment history calls: balance transfers, newest first.
 */
public class BalanceReceiveTransferGlobalEntity {

    @SerializedName("status")
    private int status;

    @SerializedName("message")
    private String message;

    /**
     * Null when the reply has no data key; the rows keep the order they arrive in.
     */
    @SerializedName("data")
    private List<BalanceReceiveTransferEntity> data;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public List<BalanceReceiveTransferEntity> getData() {
        return data;
    }
}
