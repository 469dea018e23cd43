/*
 * Holds one rate plan row as Gson reads it from JSON. @SerializedName binds each field to its JSON
 * key, which lets the Java names differ, as with id, child_id and updated_at. Rate, commission and
 * charge are kept as strings, the same types updateResellerRatePlan sends, and the two int ids
 * line up with its rateId and resellerId fields.
 */
package com.mivivik.android.sendload.data.model.rate;

import com.google.gson.annotations.SerializedName;

public class RatePlanEntity {

    /**
     * JSON "id" lands in rateId; if the key is absent from a response, the int stays 0.
     */
    @SerializedName("id")
    private int rateId;

    /**
     * The JSON key "child_id" fills resellerId.
     */
    @SerializedName("child_id")
    private int resellerId;

    @SerializedName("rate")
    private String rate;


    @SerializedName("commission")
    private String commission;

    @SerializedName("charge")
    private String charge;

    /**
     * "updated_at" is kept as raw text; no date parsing happens in this class.
     */
    @SerializedName("updated_at")
    private String lastUpdate;

    @SerializedName("network")
    private String network;

    /**
     * For building an entity in code; Gson can create instances without calling this constructor.
     */
    public RatePlanEntity(int rateId, int resellerId, String rate, String commission, String charge, String lastUpdate, String network) {
        this.rateId = rateId;
        this.resellerId = resellerId;
        this.rate = rate;
        this.commission = commission;
        this.charge = charge;
        this.lastUpdate = lastUpdate;
        this.network = network;
    }

    public int getResellerId() {
        return resellerId;
    }

    public void setResellerId(int resellerId) {
        this.resellerId = resellerId;
    }

    public int getRateId() {
        return rateId;
    }

    public void setRateId(int rateId) {
        this.rateId = rateId;
    }

    public String getRate() {
        return rate;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }

    public String getCommission() {
        return commission;
    }

    public void setCommission(String commission) {
        this.commission = commission;
    }

    public String getCharge() {
        return charge;
    }

    public void setCharge(String charge) {
        this.charge = charge;
    }

    public String getLastUpdate() {
        return lastUpdate;
    }

    public void setLastUpdate(String lastUpdate) {
        this.lastUpdate = lastUpdate;
    }


    public String getNetwork() {
        return network;
    }

    public void setNetwork(String network) {
        this.network = network;
    }}
