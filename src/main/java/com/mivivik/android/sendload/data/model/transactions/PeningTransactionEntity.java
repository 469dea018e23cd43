/*
 * Gson model for one pending row. Several JSON keys map to renamed fields, so search by the
 * annotation value, not the field name.
 */
package com.mivivik.android.sendload.data.model.transactions;

import com.google.gson.annotations.SerializedName;

/**
 * One transaction of the pending list.
 */
public class PeningTransactionEntity {

    /**
     * The JSON key id, parsed as an int.
     */
    @SerializedName("id")
    private int transactionId;

    /**
     * Filled from request_date.
     */
    @SerializedName("request_date")
    private String sendDateTime;

    /**
     * Status as text.
     */
    @SerializedName("status")
    private String status;

    @SerializedName("phone")
    private String phone;

    @SerializedName("operator")
    private String operator;

    @SerializedName("username")
    private String username;

    /**
     * Filled from last_balance.
     */
    @SerializedName("last_balance")
    private String lastTransBalance;

    @SerializedName("amount")
    private String amount;

    /**
     * Filled from cost.
     */
    @SerializedName("cost")
    private String transactionCost;

    public int getTransactionId() {
        return transactionId;
    }

    public String getSendDateTime() {
        return sendDateTime;
    }

    public String getStatus() {
        return status;
    }

    public String getPhone() {
        return phone;
    }

    public String getOperator() {
        return operator;
    }

    public String getUsername() {
        return username;
    }

    public String getLastTransBalance() {
        return lastTransBalance;
    }

    public String getAmount() {
        return amount;
    }

    public String getTransactionCost() {
        return transactionCost;
    }
}
