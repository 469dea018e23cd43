/*
 * Carries one entry of a reseller's per-service permission list, which Gson decodes from the
 * services array of the global reseller configuration. The fields are plain, with getters and
 * setters and no validation.
 */
package com.mivivik.android.sendload.data.model.resellers;

import com.google.gson.annotations.SerializedName;

public class ResellerServicePermissionEntity {

    @SerializedName("id")
    private int id;

    @SerializedName("username")
    private String username;

    /**
     * reseller_id arrives as a string while id is an int, so the two values are not
     * interchangeable.
     */
    @SerializedName("reseller_id")
    private String resellerId;

    @SerializedName("network")
    private String network;

    /**
     * Mapped from the JSON key status but held as serviceStatus; only the annotation string ties
     * the field to the reply.
     */
    @SerializedName("status")
    private int serviceStatus;

    public ResellerServicePermissionEntity(int id, String username, String resellerId, String network, int serviceStatus) {
        this.id = id;
        this.username = username;
        this.resellerId = resellerId;
        this.network = network;
        this.serviceStatus = serviceStatus;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getResellerId() {
        return resellerId;
    }

    public void setResellerId(String resellerId) {
        this.resellerId = resellerId;
    }

    public String getNetwork() {
        return network;
    }

    public void setNetwork(String network) {
        this.network = network;
    }

    public int getServiceStatus() {
        return serviceStatus;
    }

    public void setServiceStatus(int serviceStatus) {
        this.serviceStatus = serviceStatus;
    }
}
