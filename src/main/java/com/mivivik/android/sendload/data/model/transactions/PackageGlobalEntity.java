/*
 * Gson wrapper that pairs status and message with a list of packages.
 */
package com.mivivik.android.sendload.data.model.transactions;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Answer of getPackage: one operator's packages.
 */
public class PackageGlobalEntity {

    @SerializedName("status")
    private int status;

    @SerializedName("message")
    private String message;

    /**
     * Read from the key packages; null when it is absent.
     */
    @SerializedName("packages")
    private List<PackageEntity> packages;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public List<PackageEntity> getPackages() {
        return packages;
    }
}
