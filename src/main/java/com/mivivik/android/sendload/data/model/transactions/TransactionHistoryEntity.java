/*
 * Models a transaction-history reply as Gson decodes it: a status code and message, plus three
 * lists of resellers, services and PeningTransactionEntity records. It has only the implicit
 * no-argument constructor, and Gson fills every field from the JSON key named in its annotation.
 */
package com.mivivik.android.sendload.data.model.transactions;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TransactionHistoryEntity {

    @SerializedName("status")
    private int status;

    @SerializedName("message")
    private String message;

    /**
     * A list whose key is missing from the reply stays null rather than empty, so each list getter
     * can return null.
     */
    @SerializedName("resellers")
    private List<TransactionResellerEntity> resellers;

    @SerializedName("services")
    private List<TransactionServiceEntity> services;

    @SerializedName("transactions")
    private List<PeningTransactionEntity> transactions;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public List<TransactionResellerEntity> getResellers() {
        return resellers;
    }

    public void setResellers(List<TransactionResellerEntity> resellers) {
        this.resellers = resellers;
    }

    public List<TransactionServiceEntity> getServices() {
        return services;
    }

    public void setServices(List<TransactionServiceEntity> services) {
        this.services = services;
    }

    public List<PeningTransactionEntity> getTransactions() {
        return transactions;
    }

    public void setTransactions(List<PeningTransactionEntity> transactions) {
        this.transactions = transactions;
    }
}
