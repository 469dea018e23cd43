/*
 * Gson model of one report row. Every amount arrives as a string, so any sum has to parse them
 * first.
 */
package com.mivivik.android.sendload.data.model;

import com.google.gson.annotations.SerializedName;

/**
 * One line of the transaction report: a service's total amount, debit and credit.
 */
public class TransactionReport {

    @SerializedName("service")
    private String service;

    @SerializedName("amount")
    private String amount;

    /**
     * Debit total as text, null if the key is absent.
     */
    @SerializedName("debit")
    private String debit;

    /**
     * Credit total as text, null if the key is absent.
     */
    @SerializedName("credit")
    private String credit;

    public String getService() {
        return service;
    }

    public String getAmount() {
        return amount;
    }

    public String getDebit() {
        return debit;
    }

    public String getCredit() {
        return credit;
    }
}
