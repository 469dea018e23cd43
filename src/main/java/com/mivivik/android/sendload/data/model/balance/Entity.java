/*
 * Adds username to the inherited transfer fields; Gson fills the superclass fields from the same
 * JSON object.
 */
package com.mivivik.android.sendload.data.model.balance;

import com.google.gson.annotations.SerializedName;

/**
 * One balance transfer together with the other reseller's username.
 */
public class Entity extends BalanceReceiveTransferEntity {

    @SerializedName("username")
    private String username;

    public String getUsername() {
        return username;
    }
}
