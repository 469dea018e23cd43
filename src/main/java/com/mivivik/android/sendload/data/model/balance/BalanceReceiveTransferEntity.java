/*
 * Gson model for one balance transfer row. Entity extends it, so these fields are shared by both
 * transfer lists.
 */
package com.mivivik.android.sendload.data.model.balance;

import com.google.gson.annotations.SerializedName;

/**
 * One balance transfer: "add" moved money to the reseller, anything else took it back.
 */
public class BalanceReceiveTransferEntity {

    /**
     * The JSON key is created_at; the field and getter are named createAt.
     */
    @SerializedName("created_at")
    private String createAt;

    @SerializedName("remarks")
    private String remarks;

    /**
     * Raw type string, returned unchanged; any comparison with "add" is done by the reader.
     */
    @SerializedName("trans_type")
    private String transType;

    @SerializedName("amount")
    private String amount;

    /**
     * The balance after this transfer, as text.
     */
    @SerializedName("last_balance")
    private String lastBalance;

    public String getCreateAt() {
        return createAt;
    }

    public String getRemarks() {
        return remarks;
    }

    public String getTransType() {
        return transType;
    }

    public String getAmount() {
        return amount;
    }

    public String getLastBalance() {
        return lastBalance;
    }
}
