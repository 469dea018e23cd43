/*
 * Gson model for one reseller row: id, username, mobile number, balance, status and last login.
 */
package com.mivivik.android.sendload.data.model.resellers;

import com.google.gson.annotations.SerializedName;

/**
 * One reseller in the reseller list. Status 1 is active.
 */
public class ResellerEntity {

    @SerializedName("id")
    private String id;

    @SerializedName("username")
    private String username;

    @SerializedName("mobile_number")
    private String mobileNumber;

    /**
     * The balance as text, so it needs parsing before any sum or comparison.
     */
    @SerializedName("balance")
    private String balance;

    /**
     * An int; a missing key reads as 0, which is not the active value 1.
     */
    @SerializedName("status")
    private int status;

    /**
     * The field keeps the JSON key's underscore, and so does its getter getLast_login.
     */
    @SerializedName("last_login")
    private String last_login;

    public String getId() {
        return id;
    }

    public String getUsername() {
        return username;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    public String getBalance() {
        return balance;
    }

    public int getStatus() {
        return status;
    }

    public String getLast_login() {
        return last_login;
    }
}
