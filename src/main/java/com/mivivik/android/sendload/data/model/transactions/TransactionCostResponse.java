/*
 * Gson model for the cost check of a request, read before it is confirmed. It holds the price and
 * the balance, and the fields the confirm call sends back.
 */
package com.mivivik.android.sendload.data.model.transactions;

import com.google.gson.annotations.SerializedName;

/**
 * Answer of the cost calls: what a request would cost. Its number, amount and type are what the confirm call sends.
 */
public class TransactionCostResponse {

    @SerializedName("status")
    private int status;

    @SerializedName("message")
    private String message;

    @SerializedName("phone_number")
    private String phoneNumber;

    @SerializedName("amount")
    private String amount;

    @SerializedName("cost")
    private String cost;

    /**
     * Commission as text.
     */
    @SerializedName("commission")
    private String commission;

    /**
     * The balance at the time of the check, as text.
     */
    @SerializedName("current_balance")
    private String currentBalance;

    /**
     * Operator name as text.
     */
    @SerializedName("operator")
    private String operator;

    /**
     * The type value that the confirm call sends back.
     */
    @SerializedName("type")
    private String type;

    /**
     * is_verified is an int flag; a missing key reads as 0.
     */
    @SerializedName("is_verified")
    private int verified;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getAmount() {
        return amount;
    }

    public String getCost() {
        return cost;
    }

    public String getCommission() {
        return commission;
    }

    public String getCurrentBalance() {
        return currentBalance;
    }

    public String getOperator() {
        return operator;
    }

    public String getType() {
        return type;
    }

    public int getVerified() {
        return verified;
    }
}
