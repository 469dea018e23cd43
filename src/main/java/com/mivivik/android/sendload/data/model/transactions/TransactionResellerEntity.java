/*
 * Gson model for one reseller filter option: an int id and a username.
 */
package com.mivivik.android.sendload.data.model.transactions;

import com.google.gson.annotations.SerializedName;

/**
 * One reseller offered by the pending list's reseller filter.
 */
public class TransactionResellerEntity {

    /**
     * The JSON key id, parsed as an int.
     */
    @SerializedName("id")
    private int userId;

    @SerializedName("username")
    private String username;

    public int getUserId() {
        return userId;
    }

    public String getUsername() {
        return username;
    }
}
