/*
 * Gson model for one row of the service history. Several JSON keys map to differently named
 * fields, and every money value is text.
 */
package com.mivivik.android.sendload.data.model.transactions;

import com.google.gson.annotations.SerializedName;

/**
 * One transaction of the service history.
 */
public class MyTransactionEntity {

    /**
     * The JSON key id maps to serialId as an int, while trans_id is a separate string.
     */
    @SerializedName("id")
    private int serialId;

    @SerializedName("request_date")
    private String requestDate;

    @SerializedName("mobile")
    private String mobile;

    @SerializedName("type")
    private String type;

    @SerializedName("service")
    private String service;

    /**
     * Filled from trans_id; the field and getter keep the spelling trnasId.
     */
    @SerializedName("trans_id")
    private String trnasId;

    /**
     * The field keeps the JSON key send_from as its name, and so does the getter.
     */
    @SerializedName("send_from")
    private String send_from;

    @SerializedName("remarks")
    private String remarks;

    /**
     * Status is a string here, not the int status of the reply wrappers.
     */
    @SerializedName("status")
    private String status;

    @SerializedName("amount")
    private String amount;

    /**
     * Cost as text, separate from amount.
     */
    @SerializedName("cost")
    private String cost;

    /**
     * The balance after this transaction, as text.
     */
    @SerializedName("last_balance")
    private String lastBalance;

    public int getSerialId() {
        return serialId;
    }

    public String getRequestDate() {
        return requestDate;
    }

    public String getMobile() {
        return mobile;
    }

    public String getType() {
        return type;
    }

    public String getService() {
        return service;
    }

    public String getTrnasId() {
        return trnasId;
    }

    public String getSend_from() {
        return send_from;
    }

    public String getRemarks() {
        return remarks;
    }

    public String getStatus() {
        return status;
    }

    public String getAmount() {
        return amount;
    }

    public String getCost() {
        return cost;
    }

    public String getLastBalance() {
        return lastBalance;
    }
}
