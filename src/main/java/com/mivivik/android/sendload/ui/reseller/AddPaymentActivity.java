/*
 * Collects an amount and remarks for one reseller, named and identified by the launching intent's
 * "name" and "id" extras, and sends them to the server as either an "add" or a "return" payment.
 * onCreate wires two checkboxes that act as a pair to set paymentType, and the submit button calls
 * addPaymentToReseller. That method validates the fields, locks the form through paymentProcess
 * and enqueues the request. The callback restores the form through paymentProcessSuccess or
 * paymentProcessNotSuccess, and on success a popup shows the server message and offers a way on to
 * the reseller's payment history.
 */
package com.mivivik.android.sendload.ui.reseller;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.blogspot.atifsoftwares.animatoolib.Animatoo;
import com.mivivik.android.sendload.MainActivity;
import com.mivivik.android.sendload.R;
import com.mivivik.android.sendload.api.ApiClient;
import com.mivivik.android.sendload.api.ApiInterface;
import com.mivivik.android.sendload.data.model.GlobalServerResponse;
import com.mivivik.android.sendload.library.StoreManagement;

import java.util.Timer;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AddPaymentActivity extends AppCompatActivity {

    /**
     * name and resellerId come from the intent and are reused both for the request and for the
     * extras passed to the history screen; paymentType holds the "add" or "return" value sent to
     * the server.
     */
    private String name, resellerId, paymentType;
    private CheckBox add_payment_check, return_payment_checkbox;
    private EditText payment_amount, remarks_payment;
    private ProgressBar progressbar_payment;
    private Button add_payment_submit_button, button_after_success;
    private Timer timer;
    /**
     * One Dialog is created in onCreate and reused by showPopupWindow, which replaces its content
     * each time it is shown.
     */
    private Dialog dialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_payment);

        Intent intent = getIntent();
        name = intent.getStringExtra("name");
        resellerId = intent.getStringExtra("id");

        if (getSupportActionBar() != null) {
            setTitle("Add payment");
        }

        //getting views
        ((TextView)findViewById(R.id.payment_to_reseller)).setText(name);
        add_payment_check = findViewById(R.id.add_payment_check);
        return_payment_checkbox = findViewById(R.id.return_payment_checkbox);
        payment_amount = findViewById(R.id.payment_amount);
        remarks_payment = findViewById(R.id.remarks_payment);
        add_payment_submit_button = findViewById(R.id.add_payment_submit_button);
        progressbar_payment = findViewById(R.id.progressbar_payment);
        button_after_success = findViewById(R.id.button_after_success);
        dialog = new Dialog(this);



        // This button is shown only after a successful payment, and it closes this screen.
        button_after_success.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddPaymentActivity.this.finish();
            }
        });

        // This is the default before either box is touched, so a payment submitted without
        // touching the boxes is sent as "add".
        paymentType = "add";
        //checkbox events
        add_payment_check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only a tick changes state: ticking one box sets paymentType and unticks the
                // other. The untick fires the other box's listener with isChecked false, which
                // does nothing, so the two listeners do not loop. Unticking the ticked box by hand
                // leaves both boxes empty and paymentType at its last value.
                if(isChecked) {
                    paymentType = "add";
                    return_payment_checkbox.setChecked(false);
                }
            }
        });

        return_payment_checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked) {
                    paymentType = "return";
                    add_payment_check.setChecked(false);
                }
            }
        });

        //button click event
        add_payment_submit_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addPaymentToReseller(resellerId, paymentType, name);
            }
        });

    }




    //take action for give payment or return payment
    private void addPaymentToReseller(String resellerId, String paymentType, String resellerName) {
        // Fields are checked in order, amount then remarks. The first empty one gets an error,
        // takes focus and stops the method before any request is made. Only emptiness is checked,
        // so the amount goes to the server as the typed text.
        StoreManagement storeManagement = StoreManagement.getInstance(this);
        String uToken = storeManagement.getLoggerToken();
        String paymentAmount = payment_amount.getText().toString();
        if(TextUtils.isEmpty(paymentAmount)) {
            payment_amount.setError("Please enter amount");
            payment_amount.requestFocus();
            return;
        }
        String remarks = remarks_payment.getText().toString();
        if(TextUtils.isEmpty(remarks)) {
            remarks_payment.setError("Please enter remarks");
            remarks_payment.requestFocus();
            return;
        }

        // The form is locked before the call is enqueued, so the submit button cannot start a
        // second request while this one is pending.
        paymentProcess();

        ApiInterface apiInterface = ApiClient.getApi().create(ApiInterface.class);
        Call<GlobalServerResponse> statusCall = apiInterface.addPaymentToReseller(uToken, resellerId, paymentType, paymentAmount, remarks, resellerName);
        statusCall.enqueue(new Callback<GlobalServerResponse>() {
            @Override
            public void onResponse(@NonNull Call<GlobalServerResponse> call, @NonNull Response<GlobalServerResponse> response) {
                // Only an HTTP success with a body whose status field is 200 counts as done. A
                // non-200 status shows the server's own message, while a missing body, an HTTP
                // error or a network failure all show the same retry toast. Every path restores
                // the form before showing anything.
                if(response.isSuccessful()) {
                    if(response.body() != null) {
                        GlobalServerResponse globalServerResponse = response.body();
                        if (globalServerResponse.getStatus() == 200) {
                            paymentProcessSuccess();
                            showPopupWindow(globalServerResponse.getMessage());
                        } else {
                            paymentProcessNotSuccess();
                            Toast.makeText(getApplicationContext(), globalServerResponse.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        paymentProcessNotSuccess();
                        Toast.makeText(getApplicationContext(), "Please try again!", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    paymentProcessNotSuccess();
                    Toast.makeText(getApplicationContext(), "Please try again!", Toast.LENGTH_SHORT).show();
                }
            }
            @Override
            public void onFailure(@NonNull Call<GlobalServerResponse> call, @NonNull Throwable t) {
                paymentProcessNotSuccess();
                Toast.makeText(getApplicationContext(), "Please try again!", Toast.LENGTH_SHORT).show();
            }
        });

    }


    /**
     * Loading state: the submit button is hidden, the spinner is shown, and both boxes and both
     * text fields are disabled.
     */
    private void paymentProcess() {
        add_payment_submit_button.setVisibility(View.GONE);
        progressbar_payment.setVisibility(View.VISIBLE);
        return_payment_checkbox.setEnabled(false);
        add_payment_check.setEnabled(false);
        payment_amount.setEnabled(false);
        remarks_payment.setEnabled(false);
    }

    /**
     * The submit button stays hidden even though the inputs are re-enabled, so after success the
     * only ways on are the finish button and the popup.
     */
    private void paymentProcessSuccess() {
        add_payment_submit_button.setVisibility(View.GONE);
        progressbar_payment.setVisibility(View.GONE);
        return_payment_checkbox.setEnabled(true);
        add_payment_check.setEnabled(true);
        payment_amount.setEnabled(true);
        remarks_payment.setEnabled(true);

        button_after_success.setVisibility(View.VISIBLE);
    }

    /**
     * Returns the form to its editable state so the user can correct the input and submit again.
     */
    private void paymentProcessNotSuccess() {
        add_payment_submit_button.setVisibility(View.VISIBLE);
        progressbar_payment.setVisibility(View.GONE);
        return_payment_checkbox.setEnabled(true);
        add_payment_check.setEnabled(true);
        payment_amount.setEnabled(true);
        remarks_payment.setEnabled(true);

        button_after_success.setVisibility(View.GONE);
    }

    /**
     * The popup's text is the message from the successful response.
     */
    private void showPopupWindow(String message) {
        dialog.setContentView(R.layout.success_popup_window_show);
        TextView close_btn = dialog.findViewById(R.id.close_window_btn);
        TextView success_text = dialog.findViewById(R.id.success_text);
        Button payment_success_button = dialog.findViewById(R.id.payment_success_button);
        success_text.setText(message);
        close_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        payment_success_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish() runs before startActivity, so this screen leaves the back stack. Back
                // from the history screen then skips the finished form. The popup closes first.
                Intent intent = new Intent(getApplicationContext(), ResellerPaymentHistory.class);
                intent.putExtra("name", name);
                intent.putExtra("id", resellerId);
                dialog.dismiss();
                finish();

                startActivity(intent);
            }
        });
        dialog.show();
    }

    //action when a item was selected
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home button opens MainActivity with a slide-right transition and returns
        // true, so the default up handling does not also run.
        if(item.getItemId() == android.R.id.home) {
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
            Animatoo.animateSlideRight(this);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    //action when back button pressed
    @Override
    public void onBackPressed() {
        // The transition is applied after the superclass finishes the activity, matching the
        // slide-right used by the home button.
        super.onBackPressed();
        Animatoo.animateSlideRight(this);
    }
}
