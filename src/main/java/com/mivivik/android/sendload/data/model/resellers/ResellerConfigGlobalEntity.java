/*
 * Holds a reseller's global configuration as Gson decodes it from a JSON reply: a status and
 * message, the reseller's state, several integer permission flags, and a list of per-service
 * permission entries. Each field is read and written through its own getter and setter with no
 * checks, so callers interpret the integer codes themselves.
 */
package com.mivivik.android.sendload.data.model.resellers;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ResellerConfigGlobalEntity {

    private int status;
    @SerializedName("resellerState")
    private int resellerState;
    private String message;
    @SerializedName("app_permission")
    private int appPermission;
    @SerializedName("web_permission")
    private int webPermission;
    /**
     * Here, as with device, the JSON key differs from the field name: renaming the field is
     * harmless, but changing the annotation string breaks the mapping.
     */
    @SerializedName("is_oversell")
    private int oversellPermission;
    @SerializedName("device")
    private int devicePermission;
    @SerializedName("services")
    private List<ResellerServicePermissionEntity> services;

    /**
     * Gson does not need this constructor; without a no-argument one it fills the fields directly,
     * so logic added here would not run for decoded objects.
     */
    public ResellerConfigGlobalEntity(int status, int resellerState, String message, int appPermission, int webPermission, int oversellPermission, int devicePermission, List<ResellerServicePermissionEntity> services) {
        this.status = status;
        this.resellerState = resellerState;
        this.message = message;
        this.appPermission = appPermission;
        this.webPermission = webPermission;
        this.oversellPermission = oversellPermission;
        this.devicePermission = devicePermission;
        this.services = services;
    }

    public int getResellerState() {
        return resellerState;
    }

    public void setResellerState(int resellerState) {
        this.resellerState = resellerState;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getAppPermission() {
        return appPermission;
    }

    public void setAppPermission(int appPermission) {
        this.appPermission = appPermission;
    }

    public int getWebPermission() {
        return webPermission;
    }

    public void setWebPermission(int webPermission) {
        this.webPermission = webPermission;
    }

    public int getOversellPermission() {
        return oversellPermission;
    }

    public void setOversellPermission(int oversellPermission) {
        this.oversellPermission = oversellPermission;
    }

    public int getDevicePermission() {
        return devicePermission;
    }

    public void setDevicePermission(int devicePermission) {
        this.devicePermission = devicePermission;
    }

    public List<ResellerServicePermissionEntity> getServices() {
        return services;
    }

    public void setServices(List<ResellerServicePermissionEntity> services) {
        this.services = services;
    }
}
