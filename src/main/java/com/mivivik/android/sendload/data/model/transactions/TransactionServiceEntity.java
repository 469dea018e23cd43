/*
 * Pairs a telecom id, sent as mccnc, with the network's name, as one entry of a
 * transaction-history reply's services list; the fields are plain and unchecked.
 */
package com.mivivik.android.sendload.data.model.transactions;

import com.google.gson.annotations.SerializedName;

public class TransactionServiceEntity {

    @SerializedName("mccnc")
    private String telecomId;

    @SerializedName("network")
    private String telecomName;

    public String getTelecomId() {
        return telecomId;
    }

    public void setTelecomId(String telecomId) {
        this.telecomId = telecomId;
    }

    public String getTelecomName() {
        return telecomName;
    }

    public void setTelecomName(String telecomName) {
        this.telecomName = telecomName;
    }
}
