/*
 * Gson target for status, message and a list of Entity rows; it declares no getters.
 */
package com.mivivik.android.sendload.data.model.balance;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Answer of transferHistory: balance transfers with the other reseller's username.
 */
public class GlobalEntity {

    @SerializedName("status")
    private int status;

    @SerializedName("message")
    private String message;

    /**
     * Each row carries the transfer fields plus a username.
     */
    @SerializedName("data")
    private List<Entity> data;
}
