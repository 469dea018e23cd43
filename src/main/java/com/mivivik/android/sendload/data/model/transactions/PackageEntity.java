/*
 * Gson model for one package: title, description and amount, all as strings.
 */
package com.mivivik.android.sendload.data.model.transactions;

import com.google.gson.annotations.SerializedName;

/**
 * One recharge package: title, description and price.
 */
public class PackageEntity {

    @SerializedName("title")
    private String title;

    @SerializedName("description")
    private String description;

    /**
     * The price as text, read from the key amount.
     */
    @SerializedName("amount")
    private String amount;

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getAmount() {
        return amount;
    }
}
