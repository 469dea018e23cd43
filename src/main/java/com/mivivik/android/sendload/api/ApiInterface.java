/*
 * Declares the Retrofit service for the app's backend: each method names a relative path in @POST,
 * and Retrofit generates an implementation that sends the parameters as an
 * application/x-www-form-urlencoded body, one key per @Field. Calling a method only builds a Call;
 * nothing is sent until the caller runs execute or enqueue on it. The response body is converted
 * to the declared model type by whatever converter the Retrofit instance was built with. Every
 * request except authenticate and becomeReseller carries a "token" field. Retrofit matches keys by
 * annotation, not by parameter name, so several Java names differ from the keys on the wire.
 */
package com.mivivik.android.sendload.api;

import com.mivivik.android.sendload.data.model.AuthenticateUser;
import com.mivivik.android.sendload.data.model.GlobalResponseEntity;
import com.mivivik.android.sendload.data.model.GlobalServerResponse;
import com.mivivik.android.sendload.data.model.MyProfileEntity;
import com.mivivik.android.sendload.data.model.PinAuthenticateUser;
import com.mivivik.android.sendload.data.model.Profit;
import com.mivivik.android.sendload.data.model.UserBalance;
import com.mivivik.android.sendload.data.model.balance.BalanceReceiveTransferGlobalEntity;
import com.mivivik.android.sendload.data.model.balance.GlobalEntity;
import com.mivivik.android.sendload.data.model.rate.RatePlanGlobalEntity;
import com.mivivik.android.sendload.data.model.resellers.ResellerConfigGlobalEntity;
import com.mivivik.android.sendload.data.model.resellers.ResellerCreateResponse;
import com.mivivik.android.sendload.data.model.resellers.ResellerGlobalResponse;
import com.mivivik.android.sendload.data.model.resellers.ResellerRetriveResponse;
import com.mivivik.android.sendload.data.model.transactions.MyTransactionGlobalEntity;
import com.mivivik.android.sendload.data.model.transactions.PackageGlobalEntity;
import com.mivivik.android.sendload.data.model.transactions.PendingCount;
import com.mivivik.android.sendload.data.model.transactions.TransactionCostResponse;
import com.mivivik.android.sendload.data.model.transactions.TransactionDetailsGlobalEntity;
import com.mivivik.android.sendload.data.model.transactions.TransactionHistoryEntity;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface ApiInterface {


    //authenticate user . . .

    @FormUrlEncoded
    @POST("authenticate")
    Call<AuthenticateUser> authenticate(
            @Field("username") String username,
            @Field("password") String password);


    /**
     * Sends the token with the PIN and two device identifiers under pin_code, device_ime and
     * device_serial; all four are plain strings, so a swapped argument still compiles.
     */
    @FormUrlEncoded
    @POST("pinAuthenticate")
    Call<PinAuthenticateUser> pinAuthenticate(
            @Field("token") String token,
            @Field("pin_code") String pin_code,
            @Field("device_ime") String device_ime,
            @Field("device_serial") String device_serial
    );

    /**
     * Only the token is sent, and the result is parsed into UserBalance.
     */
    @FormUrlEncoded
    @POST("userBalance")
    Call<UserBalance> userBalance(@Field("token") String token);


    /**
     * Old, new and confirmation passwords go out as three separate fields; nothing here checks
     * that new_password and confirm_password match.
     */
    @FormUrlEncoded
    @POST("changePassword")
    Call<GlobalServerResponse> changePassword(
            @Field("token") String token,
            @Field("old_password") String old_password,
            @Field("new_password") String new_password,
            @Field("confirm_password") String confirm_password);

    /**
     * Same shape as changePassword but under the old_pin, new_pin and confirm_pin keys, again with
     * no local matching check.
     */
    @FormUrlEncoded
    @POST("changeMyPinCode")
    Call<GlobalServerResponse> changeMyPinCode(
            @Field("token") String token,
            @Field("old_pin") String old_pin,
            @Field("new_pin") String new_pin,
            @Field("confirm_pin") String confirm_pin);

    /**
     * The path "MyProfit" starts with a capital letter, as do "CreateReseller" and
     * "MyTransactionReport"; Retrofit sends each path with its casing unchanged. The period and
     * mccnc values are passed through as plain strings.
     */
    @FormUrlEncoded
    @POST("MyProfit")
    Call<Profit> getMyProfit(
            @Field("token") String token,
            @Field("period") String period,
            @Field("mccnc") String mccnc);


    /**
     * The email is posted under "email_address" here, whereas updateReseller sends it as "email",
     * so the two forms do not share keys one for one.
     */
    @FormUrlEncoded
    @POST("CreateReseller")
    Call<ResellerCreateResponse> createReseller(
            @Field("token") String token,
            @Field("username") String username,
            @Field("password") String password,
            @Field("pin_code") String pin_code,
            @Field("name") String name,
            @Field("phone_number") String phone_number,
            @Field("email_address") String email_address);

    /**
     * The reseller being changed is identified by resellerId, sent as a string. The parameter
     * order differs from createReseller (email before phone_number), so code moving values from
     * one call to the other must reorder them.
     */
    @FormUrlEncoded
    @POST("updateReseller")
    Call<GlobalServerResponse> updateReseller(
            @Field("token") String token,
            @Field("username") String username,
            @Field("password") String password,
            @Field("pin_code") String pin_code,
            @Field("name") String name,
            @Field("email") String email,
            @Field("phone_number") String phone_number,
            @Field("resellerId") String resellerId);


    /**
     * The Java parameter is sub_username, but it is posted under the key "username".
     */
    @FormUrlEncoded
    @POST("resellers")
    Call<ResellerGlobalResponse> getAllMyReseller(
            @Field("token") String token,
            @Field("username") String sub_username);

    /**
     * Fetches one reseller by resellerId, the same key updateReseller sends.
     */
    @FormUrlEncoded
    @POST("appGetResellerForEdit")
    Call<ResellerRetriveResponse> appGetResellerForEdit(
            @Field("token") String token,
            @Field("resellerId") String resellerId);


    /**
     * The date range goes as from_date and to_date strings; no format is enforced here, so the
     * caller decides how dates are written.
     */
    @FormUrlEncoded
    @POST("MyTransactionReport")
    Call<GlobalResponseEntity> getTransactionReport(
            @Field("token") String token,
            @Field("from_date") String from_date,
            @Field("to_date") String to_date,
            @Field("mccnc") String mccnc);


    /**
     * Uses the same date keys plus a free-text keyword, and returns the same type as
     * transferAndReceiveHistory.
     */
    @FormUrlEncoded
    @POST("myReceivePaymentHistory")
    Call<BalanceReceiveTransferGlobalEntity> myReceivePaymentHistory(
            @Field("token") String token,
            @Field("keyword") String keyword,
            @Field("from_date") String from_date,
            @Field("to_date") String to_date);


    /**
     * Wire keys differ from the Java names: user_id is sent as sender_id and child_username as
     * receiver_id. limit is an int that Retrofit turns into its decimal text, so 20 is sent as
     * "20".
     */
    @FormUrlEncoded
    @POST("transferHistory")
    Call<GlobalEntity> getTransferBalanceHistory(
            @Field("token") String token,
            @Field("sender_id") String user_id,
            @Field("limit") int limit,
            @Field("receiver_id") String child_username,
            @Field("from_date") String from_date,
            @Field("to_date") String to_date,
            @Field("type") String type);

    /**
     * Same response type and the same child_username-to-receiver_id mapping as
     * getTransferBalanceHistory, but with a keyword in place of sender_id.
     */
    @FormUrlEncoded
    @POST("transferHistoryBySender")
    Call<BalanceReceiveTransferGlobalEntity> transferAndReceiveHistory(
            @Field("token") String token,
            @Field("limit") int limit,
            @Field("keyword") String keyword,
            @Field("receiver_id") String child_username,
            @Field("from_date") String from_date,
            @Field("to_date") String to_date,
            @Field("type") String type);


    /**
     * amount is a String, so it reaches the server exactly as the caller formats it, for example
     * "100.50". child_username is posted under the key "name".
     */
    @FormUrlEncoded
    @POST("addPaymentToReseller")
    Call<GlobalServerResponse> addPaymentToReseller(
            @Field("token") String token,
            @Field("resellerId") String resellerId,
            @Field("paymentType") String paymentType,
            @Field("amount") String amount,
            @Field("remarks") String remarks,
            @Field("name") String child_username
    );


    /**
     * Token-only request mapped to MyProfileEntity.
     */
    @FormUrlEncoded
    @POST("getProfileInfo")
    Call<MyProfileEntity> getMyProfileInfo(
            @Field("token") String token
    );

    /**
     * One of the two requests that send no token; openingBalance also travels as a string.
     */
    @FormUrlEncoded
    @POST("registration")
    Call<GlobalServerResponse> becomeReseller(
            @Field("name") String name,
            @Field("phone") String phone,
            @Field("email") String email,
            @Field("address") String address,
            @Field("contact") String contact,
            @Field("openingBalance") String openingBalance);


    /**
     * Uses the key "phone" here, while createReseller and updateReseller use "phone_number".
     */
    @FormUrlEncoded
    @POST("updateProfile")
    Call<GlobalServerResponse> updateProfile(
            @Field("token") String token,
            @Field("name") String name,
            @Field("email") String email,
            @Field("phone") String phone
    );


    /**
     * service_type and phone_number are sent as given alongside the token.
     */
    @FormUrlEncoded
    @POST("myTransactionHistory")
    Call<MyTransactionGlobalEntity> myTransactionHistory(
            @Field("token") String token,
            @Field("service_type") String service_type,
            @Field("phone_number") String phone_number
    );

    /**
     * state is an int, so 1 or 0 goes out as "1" or "0"; action is a free string sent next to it.
     */
    @FormUrlEncoded
    @POST("chargeResellerState")
    Call<GlobalServerResponse> chargeResellerState(
            @Field("token") String token,
            @Field("resellerId") String resellerId,
            @Field("action") String action,
            @Field("state") int state);

    /**
     * The Java parameter serviceType is posted as "serviceId". As in chargeResellerState, state is
     * an int converted to its decimal text.
     */
    @FormUrlEncoded
    @POST("chargeResellerServicePermission")
    Call<GlobalServerResponse> chargeResellerServicePermission(
            @Field("token") String token,
            @Field("resellerId") String resellerId,
            @Field("serviceId") int serviceType,
            @Field("state") int state);

    /**
     * The token comes last here, after six device strings; all seven parameters are Strings, so
     * argument order alone keeps each value under the right key.
     */
    @FormUrlEncoded
    @POST("insertDeviceInformation")
    Call<GlobalServerResponse> insertDeviceInformation(
            @Field("device_model") String device_model,
            @Field("device_uuid") String device_uuid,
            @Field("device_ime") String device_ime,
            @Field("device_phone") String device_phone,
            @Field("device_serial") String device_serial,
            @Field("device_manufacturer") String device_manufacturer,
            @Field("token") String token
    );


    /**
     * The only cost or confirm call that also carries is_verified, sent as an int. The parameter
     * order (bd_number, request_amount, recharge_type, token) puts the token last, unlike most
     * methods above.
     */
    @FormUrlEncoded
    @POST("transactionConfirm")
    Call<GlobalServerResponse> transactionConfirm(
            @Field("bd_number") String bd_number,
            @Field("request_amount") String request_amount,
            @Field("recharge_type") String recharge_type,
            @Field("token") String token,
            @Field("is_verified") int is_verified);


    /**
     * Its four fields match transactionConfirm minus is_verified, so the same values can feed the
     * confirm call.
     */
    @FormUrlEncoded
    @POST("calculateTransactionCost")
    Call<TransactionCostResponse> calculateTransactionCost(
            @Field("bd_number") String bd_number,
            @Field("request_amount") String request_amount,
            @Field("recharge_type") String recharge_type,
            @Field("token") String token);


    /**
     * Same four fields and TransactionCostResponse result as calculateTransactionCost, under a
     * different path.
     */
    @FormUrlEncoded
    @POST("calculateBkashCost")
    Call<TransactionCostResponse> calculateBkashCost(
            @Field("bd_number") String bd_number,
            @Field("request_amount") String request_amount,
            @Field("recharge_type") String recharge_type,
            @Field("token") String token);


    /**
     * Same signature as the call above; only the path string differs, so calling the wrong one of
     * the two still compiles.
     */
    @FormUrlEncoded
    @POST("calculateNagadCost")
    Call<TransactionCostResponse> calculateNagadCost(
            @Field("bd_number") String bd_number,
            @Field("request_amount") String request_amount,
            @Field("recharge_type") String recharge_type,
            @Field("token") String token);


    /**
     * Confirm call with the same four fields as its cost query; unlike transactionConfirm it sends
     * no is_verified.
     */
    @FormUrlEncoded
    @POST("confirmBkashTransaction")
    Call<GlobalServerResponse> confirmBkashTransaction(
            @Field("bd_number") String bd_number,
            @Field("request_amount") String request_amount,
            @Field("recharge_type") String recharge_type,
            @Field("token") String token);

    /**
     * Same fields and GlobalServerResponse result as the confirm call above, under its own path.
     */
    @FormUrlEncoded
    @POST("confirmNagadTransaction")
    Call<GlobalServerResponse> confirmNagadTransaction(
            @Field("bd_number") String bd_number,
            @Field("request_amount") String request_amount,
            @Field("recharge_type") String recharge_type,
            @Field("token") String token);


    /**
     * This path puts "ConfirmTransaction" after its prefix, the reverse word order of the two
     * confirm paths above, and must be kept exactly as written.
     */
    @FormUrlEncoded
    @POST("rocketConfirmTransaction")
    Call<GlobalServerResponse> rocketConfirmTransaction(
            @Field("bd_number") String bd_number,
            @Field("request_amount") String request_amount,
            @Field("recharge_type") String recharge_type,
            @Field("token") String token);


    /**
     * The cost query that pairs with rocketConfirmTransaction, taking the same four fields.
     */
    @FormUrlEncoded
    @POST("rocketTransactionCalculateCost")
    Call<TransactionCostResponse> rocketTransactionCalculateCost(
            @Field("bd_number") String bd_number,
            @Field("request_amount") String request_amount,
            @Field("recharge_type") String recharge_type,
            @Field("token") String token);


    /**
     * Reads the configuration of one reseller, keyed by resellerId.
     */
    @FormUrlEncoded
    @POST("getResellerConfig")
    Call<ResellerConfigGlobalEntity> getResellerConfig(
            @Field("token") String token,
            @Field("resellerId") String resellerId);

    /**
     * Here the reseller is sent as "reseller_id" with an underscore, unlike the "resellerId" key
     * used by getResellerConfig and updateResellerRatePlan.
     */
    @FormUrlEncoded
    @POST("getResellerRatePlan")
    Call<RatePlanGlobalEntity> getResellerRatePlan(@Field("token") String token, @Field("reseller_id") String resellerId);

    /**
     * operator is sent as a string next to the token, and the body is parsed into
     * PackageGlobalEntity.
     */
    @FormUrlEncoded
    @POST("getPackage")
    Call<PackageGlobalEntity> getPackage(@Field("token") String token, @Field("operator") String operator);

    /**
     * Token-only counterpart of getResellerRatePlan, returning the same RatePlanGlobalEntity type.
     */
    @FormUrlEncoded
    @POST("getMyRatePlan")
    Call<RatePlanGlobalEntity> getMyRatePlan(@Field("token") String token);


    /**
     * requestId is an int here, unlike the String id fields used by most other calls.
     */
    @FormUrlEncoded
    @POST("getTransactionDetails")
    Call<TransactionDetailsGlobalEntity> getTransactionDetails(@Field("token") String token, @Field("requestId") int requestId);



    /**
     * All filters are strings, and the end of the range is sent as "end_date", not the "to_date"
     * key used by the report and history calls.
     */
    @FormUrlEncoded
    @POST("getPendingTransaction")
    Call<TransactionHistoryEntity> getPendingTransaction(
            @Field("token") String token,
            @Field("reseller") String reseller,
            @Field("status") String status,
            @Field("service") String service,
            @Field("number") String number,
            @Field("from_date") String from_date,
            @Field("end_date") String end_date);


    /**
     * Token-only request whose result is parsed into PendingCount.
     */
    @FormUrlEncoded
    @POST("countPendingTransaction")
    Call<PendingCount> countPendingRequest(
            @Field("token") String token
    );

    /**
     * sub_user_id is posted as "resellerId", and both ids are ints. commission, charge and rate
     * are strings, matching the String fields of RatePlanEntity, so values read from an entity can
     * be passed straight through.
     */
    @FormUrlEncoded
    @POST("updateResellerRatePlan")
    Call<GlobalServerResponse> updateResellerRatePlan(
            @Field("token") String token,
            @Field("resellerId") int sub_user_id,
            @Field("rateId") int rateId,
            @Field("commission") String commission,
            @Field("charge") String charge,
            @Field("rate") String rate
            );






}
