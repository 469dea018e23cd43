/*
 * Gson wrapper that pairs status and message with a list of RatePlanEntity items.
 */
package com.mivivik.android.sendload.data.model.rate;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Answer of the rate plan calls: one rate plan per network.
 */
public class RatePlanGlobalEntity {

    @SerializedName("status")
    private int status;

    @SerializedName("message")
    private String message;

    /**
     * Read from the key rate_plans; it stays null when that key is absent.
     */
    @SerializedName("rate_plans")
    private List<RatePlanEntity> ratePlanEntities;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public List<RatePlanEntity> getRatePlanEntities() {
        return ratePlanEntities;
    }
}
