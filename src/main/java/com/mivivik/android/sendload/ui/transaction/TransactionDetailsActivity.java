/*
 * Shows one recharge transaction in detail, looked up by the requestId intent extra. onCreate
 * starts the request and binds the text views. The Retrofit callback then copies each field of the
 * returned transaction into its view and colors the status text by value. Any unsuccessful outcome
 * shows a toast and closes the screen: a transport failure, an HTTP error, an empty body, or a
 * body not flagged as successful. The back button also closes the screen, and clicks from both
 * buttons go through the activity's single onClick.
 */
package com.mivivik.android.sendload.ui.transaction;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.mivivik.android.sendload.R;
import com.mivivik.android.sendload.api.ApiClient;
import com.mivivik.android.sendload.api.ApiInterface;
import com.mivivik.android.sendload.data.model.transactions.TransactionDetailsEntity;
import com.mivivik.android.sendload.data.model.transactions.TransactionDetailsGlobalEntity;
import com.mivivik.android.sendload.library.StoreManagement;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The activity implements View.OnClickListener itself, so both buttons share one handler that
 * branches on view id.
 */
public class TransactionDetailsActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * All of these are bound in onCreate and written only in the success branch of the details
     * callback. Until then they show whatever the layout defines.
     */
    private TextView request_details_phone_number,
            request_details_amount,
            request_details_recharge_type,
            request_details_my_cost,
            request_details_my_commission,
            request_details_recharge_status,
            request_details_send_time,
            request_details_update_time,
            request_details_send_from,
            request_details_sercie,
            request_details_operator,
            request_details_transid,
            request_details_send_by,
            request_details_ip,
            request_sender_details_name,
            request_sender_details_balance,
            request_sender_details_parent,
            request_sender_details_parent_cost,
            request_sender_details_parent_balance,
            request_details_remarks;
    private ProgressBar details_loader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transaction_details);

        if(getSupportActionBar() !=null){
            setTitle("Transaction details");
        }

        // Defaults to 0 when the extra is absent, and that 0 is then sent to the server as the id.
        int requestId = getIntent().getIntExtra("requestId",0);

        details_loader = findViewById(R.id.details_loader);
        Button open_dispute_button = findViewById(R.id.open_dispute_button);
        // The dispute button starts hidden. A listener is still attached, so onClick can route its
        // clicks by id.
        open_dispute_button.setVisibility(View.GONE);

        open_dispute_button.setOnClickListener(this);
        Button go_back_to_transaction = findViewById(R.id.go_back_to_transaction);
        go_back_to_transaction.setOnClickListener(this);

        // This is called before the text views below are looked up. The order works because
        // Retrofit on Android delivers enqueue callbacks on the main thread after onCreate has
        // returned, so every field is set by the time the response is applied.
        getTransactionDetails(requestId);

        request_details_phone_number = findViewById(R.id.request_details_phone_number);
        request_details_amount = findViewById(R.id.request_details_amount);
        request_details_recharge_type = findViewById(R.id.request_details_recharge_type);
        request_details_my_cost = findViewById(R.id.request_details_my_cost);
        request_details_my_commission = findViewById(R.id.request_details_my_commission);
        request_details_recharge_status = findViewById(R.id.request_details_recharge_status);
        request_details_send_time = findViewById(R.id.request_details_send_time);
        request_details_update_time = findViewById(R.id.request_details_update_time);
        request_details_send_from = findViewById(R.id.request_details_send_from);
        request_details_sercie = findViewById(R.id.request_details_sercie);
        request_details_operator = findViewById(R.id.request_details_operator);
        request_details_transid = findViewById(R.id.request_details_transid);
        request_details_send_by = findViewById(R.id.request_details_send_by);
        request_details_ip = findViewById(R.id.request_details_ip);
        request_sender_details_name = findViewById(R.id.request_sender_details_name);
        request_sender_details_balance = findViewById(R.id.request_sender_details_balance);
        request_sender_details_parent = findViewById(R.id.request_sender_details_parent);
        request_sender_details_parent_cost = findViewById(R.id.request_sender_details_parent_cost);
        request_sender_details_parent_balance = findViewById(R.id.request_sender_details_parent_balance);
        request_details_remarks = findViewById(R.id.request_details_remarks);
    }

    /**
     * Loads the transaction with the stored login token. The loader is hidden only in onResponse.
     * onFailure finishes the activity instead of hiding it.
     */
    private void getTransactionDetails(int id){

        details_loader.setVisibility(View.VISIBLE);

        String token = StoreManagement.getInstance(getApplicationContext())
                .getLoggerToken();
        Call<TransactionDetailsGlobalEntity> call = ApiClient.getApi().
                create(ApiInterface.class).getTransactionDetails(token,id);

        call.enqueue(new Callback<TransactionDetailsGlobalEntity>() {
            @Override
            public void onResponse(@NonNull Call<TransactionDetailsGlobalEntity> call, @NonNull Response<TransactionDetailsGlobalEntity> response) {
                details_loader.setVisibility(View.GONE);
                if(response.isSuccessful()){
                    if(response.body()!=null){
                        TransactionDetailsGlobalEntity entity = response.body();
                        // Success here is the body's own flag, checked only after the HTTP status
                        // was successful and the body non-null.
                        if(entity.isSuccess()){
                            TransactionDetailsEntity transaction = entity.getTransaction();

                            request_details_phone_number.setText(transaction.getPhoneNumber());
                            request_details_amount.setText(transaction.getRechargeAmount());
                            request_details_recharge_type.setText(transaction.getRechargeType());
                            request_details_my_cost.setText(transaction.getMyCost());
                            request_details_my_commission.setText(transaction.getMyCommission());
                            // The status string also picks the text color: Pending uses red_2,
                            // Processing uses gray_normal, Failed and Canceled both use red_3, and
                            // Success uses green_5. Any other value keeps the layout's color.
                            // Matching is exact and case-sensitive, so a lowercase success would
                            // stay uncolored.
                            request_details_recharge_status.setText(transaction.getStatus());

                            // trans status
                            if(transaction.getStatus().equals("Pending")){
                                request_details_recharge_status.setTextColor(getResources().getColor(R.color.red_2));
                            }else if(transaction.getStatus().equals("Processing")){
                                request_details_recharge_status.setTextColor(getResources().getColor(R.color.gray_normal));
                            }else if(transaction.getStatus().equals("Failed")){
                                request_details_recharge_status.setTextColor(getResources().getColor(R.color.red_3));
                            }else if(transaction.getStatus().equals("Canceled")){
                                request_details_recharge_status.setTextColor(getResources().getColor(R.color.red_3));
                            }else if(transaction.getStatus().equals("Success")){
                                request_details_recharge_status.setTextColor(getResources().getColor(R.color.green_5));
                            }

                            request_details_send_time.setText(transaction.getRequestTime());
                            request_details_update_time.setText(transaction.getRequestUpdateTime());
                            // The send-from view takes getRequestSendBy, while the send-by view
                            // below takes getRechargeBy.
                            request_details_send_from.setText(transaction.getRequestSendBy());
                            request_details_sercie.setText(transaction.getRechargeService());
                            request_details_operator.setText(transaction.getOperator());
                            request_details_transid.setText(transaction.getTransactionId());
                            request_details_send_by.setText(transaction.getRechargeBy());
                            request_details_ip.setText(transaction.getUserIp());

                            // sender details
                            request_sender_details_name.setText(transaction.getSenderUsername());
                            // The sender's balance comes from getMyBalance. The parent's name,
                            // cost and balance follow from their own getters.
                            request_sender_details_balance.setText(transaction.getMyBalance());
                            request_sender_details_parent.setText(transaction.getParent());
                            request_sender_details_parent_cost.setText(transaction.getParentCost());
                            request_sender_details_parent_balance.setText(transaction.getParentBalance());
                            request_details_remarks.setText(transaction.getRemarks());

                        }else{
                            // The server's message is shown and the screen closes instead of
                            // staying on an empty details page.
                            Toast.makeText(getApplicationContext(), entity.getMessage(), Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    }else{
                        // A missing body and an HTTP error both use the no-record-found text
                        // before closing.
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.no_record_found), Toast.LENGTH_SHORT).show();
                        finish();
                    }
                }else{
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.no_record_found), Toast.LENGTH_SHORT).show();
                    finish();
                }

            }

            @Override
            public void onFailure(@NonNull Call<TransactionDetailsGlobalEntity> call, @NonNull Throwable t) {
                // Transport failures also report no record found rather than a network message,
                // then close the screen.
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.no_record_found), Toast.LENGTH_SHORT).show();
                finish();
            }
        });

    }

    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.go_back_to_transaction){
            finish();
        }else if(view.getId() == R.id.open_dispute_button){
            openTransactionDisputeDialog();
        }
    }

    private void openTransactionDisputeDialog() {

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
