/*
 * Gson model for one transaction's full detail. Most fields are renamed from their JSON keys, so
 * the annotation value is the key to match against the reply. Every value, money included, is a
 * string.
 */
package com.mivivik.android.sendload.data.model.transactions;

import com.google.gson.annotations.SerializedName;

/**
 * One transaction in full. Its status is capitalised ("Pending", "Success").
 */
public class TransactionDetailsEntity {

    @SerializedName("trans_id")
    private String transactionId;

    @SerializedName("phone_number")
    private String phoneNumber;

    /**
     * Filled from amount.
     */
    @SerializedName("amount")
    private String rechargeAmount;

    /**
     * Filled from type.
     */
    @SerializedName("type")
    private String rechargeType;

    /**
     * Filled from cost.
     */
    @SerializedName("cost")
    private String myCost;

    /**
     * Filled from commission.
     */
    @SerializedName("commission")
    private String myCommission;

    @SerializedName("status")
    private String status;

    /**
     * Filled from request_time.
     */
    @SerializedName("request_time")
    private String requestTime;

    /**
     * Filled from update_time.
     */
    @SerializedName("update_time")
    private String requestUpdateTime;

    /**
     * Filled from send_from.
     */
    @SerializedName("send_from")
    private String requestSendBy;

    /**
     * Filled from service.
     */
    @SerializedName("service")
    private String rechargeService;

    @SerializedName("operator")
    private String operator;

    /**
     * Filled from recharge_by.
     */
    @SerializedName("recharge_by")
    private String rechargeBy;

    /**
     * Filled from user_ip.
     */
    @SerializedName("user_ip")
    private String userIp;

    /**
     * Filled from sender_username.
     */
    @SerializedName("sender_username")
    private String senderUsername;

    /**
     * Filled from sender_balance.
     */
    @SerializedName("sender_balance")
    private String myBalance;

    /**
     * Filled from parent, as text.
     */
    @SerializedName("parent")
    private String parent;

    /**
     * Filled from parent_cost.
     */
    @SerializedName("parent_cost")
    private String parentCost;

    /**
     * Filled from parent_balance.
     */
    @SerializedName("parent_balance")
    private String parentBalance;

    @SerializedName("remarks")
    private String remarks;

    public String getTransactionId() {
        return transactionId;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getRechargeAmount() {
        return rechargeAmount;
    }

    public String getRechargeType() {
        return rechargeType;
    }

    public String getMyCost() {
        return myCost;
    }

    public String getMyCommission() {
        return myCommission;
    }

    public String getStatus() {
        return status;
    }

    public String getRequestTime() {
        return requestTime;
    }

    public String getRequestUpdateTime() {
        return requestUpdateTime;
    }

    public String getRequestSendBy() {
        return requestSendBy;
    }

    public String getRechargeService() {
        return rechargeService;
    }

    public String getOperator() {
        return operator;
    }

    public String getRechargeBy() {
        return rechargeBy;
    }

    public String getUserIp() {
        return userIp;
    }

    public String getSenderUsername() {
        return senderUsername;
    }

    public String getMyBalance() {
        return myBalance;
    }

    public String getParent() {
        return parent;
    }

    public String getParentCost() {
        return parentCost;
    }

    public String getParentBalance() {
        return parentBalance;
    }

    public String getRemarks() {
        return remarks;
    }
}
