/*
 * Collects login, profile and contact fields for a new reseller and submits them with the stored
 * login token. A button click goes through onClick to createReseller. That method checks the
 * fields one at a time, shows a blocking progress dialog and enqueues the request, and every
 * callback dismisses the dialog before reading the result. On success the form is emptied and
 * ConfigureResellerRoleActivity opens with the new reseller's name and id, so its access settings
 * can be set next.
 */
package com.mivivik.android.sendload.ui.reseller;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.mivivik.android.sendload.R;
import com.mivivik.android.sendload.api.ApiClient;
import com.mivivik.android.sendload.api.ApiInterface;
import com.mivivik.android.sendload.data.model.resellers.ResellerCreateResponse;
import com.mivivik.android.sendload.library.StoreManagement;
import com.mivivik.android.sendload.ui.authenticate.AuthenticationFailActivity;

import java.util.Timer;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CreateResellerActivity extends AppCompatActivity implements View.OnClickListener{

    private EditText username_create, password_create, reseller_pin_create;
    private EditText name_create, phone_number_create, email_create;
    private Button submit_save_reseller;
    /**
     * Created on first use by showLoadingDialog and reused for later submissions.
     */
    private ProgressDialog progressBar;
    private Timer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_reseller);

        //view initialize
        username_create = findViewById(R.id.username_create);
        password_create = findViewById(R.id.password_create);
        reseller_pin_create = findViewById(R.id.reseller_pin_create);
        name_create = findViewById(R.id.name_create);
        phone_number_create = findViewById(R.id.phone_number_create);
        email_create = findViewById(R.id.email_create);
        submit_save_reseller = findViewById(R.id.submit_save_reseller);

        //onclick listener
        submit_save_reseller.setOnClickListener(this);

    }

    //progressbar show
    public void showLoadingDialog() {
        // The dialog is built once. Turning off cancel and touch-outside cancel keeps the user on
        // the form until a callback dismisses it.
        if (progressBar == null) {
            progressBar = new ProgressDialog(CreateResellerActivity.this);
            progressBar.setCancelable(false);
            progressBar.setCanceledOnTouchOutside(false);
            progressBar.setTitle("Creating reseller...");
        }
        progressBar.show();
    }

    //progressbar hide
    public void dismissLoadingDialog() {
        // Does nothing when the dialog was never created or is not showing, so each callback can
        // call it unconditionally.
        if (progressBar != null) {
            if (progressBar.isShowing())
                progressBar.dismiss();
        }
    }


    @Override
    public void onClick(View v) {
        // The activity itself is the listener, so the view id picks the action; only the submit
        // button is registered.
        if(v.getId() == R.id.submit_save_reseller) {
            createReseller();
        }
    }

    //create reseller
    private void createReseller() {
        // Fields are checked top to bottom, and the first failure sets its error and returns with
        // no request sent. Lengths are minimums: a 5-character username or password is rejected
        // and 6 passes, and a 4-character pin is rejected and 5 passes. Name and phone need only
        // be non-empty, and email is not checked, so it may be sent empty.
        StoreManagement storeManagement = StoreManagement.getInstance(this);
        String uToken = storeManagement.getLoggerToken();
        String username = username_create.getText().toString();
        if(TextUtils.isEmpty(username)) {
            username_create.setError("Username can not be empty!");
            return;
        }
        if(username.length() < 6) {
            username_create.setError("Username length must be greater then 6");
            return;
        }
        String password = password_create.getText().toString();
        if(TextUtils.isEmpty(password)) {
            password_create.setError("Password can not be empty!");
            return;
        }
        if(password.length() < 6) {
            password_create.setError("Password length must be greater then 6");
            return;
        }
        String reseller_pin = reseller_pin_create.getText().toString();
        if(TextUtils.isEmpty(reseller_pin)) {
            reseller_pin_create.setError("Pin code can not be empty!");
            return;
        }
        if(reseller_pin.length() < 5) {
            reseller_pin_create.setError("Pin code length must be greater then 6");
            return;
        }
        String name = name_create.getText().toString();
        if(TextUtils.isEmpty(name)) {
            name_create.setError("Name can not be empty!");
            return;
        }
        String phone_number = phone_number_create.getText().toString();
        if(TextUtils.isEmpty(phone_number)) {
            phone_number_create.setError("Phone number can not be empty!");
            return;
        }
        String email = email_create.getText().toString();

        //show
        showLoadingDialog();

        //request
        ApiInterface apiInterface = ApiClient.getApi().create(ApiInterface.class);
        Call<ResellerCreateResponse> createResellerCall = apiInterface.createReseller(uToken, username, password, reseller_pin, name, phone_number, email);
        createResellerCall.enqueue(new Callback<ResellerCreateResponse>() {
            @Override
            public void onResponse(Call<ResellerCreateResponse> call, Response<ResellerCreateResponse> response) {
                dismissLoadingDialog();
                // The body's status code decides the outcome. 200 clears the form and opens the
                // configuration screen, 100 opens AuthenticationFailActivity with the server
                // message, and 402 or any other status only shows that message. A missing body and
                // an HTTP error each show their own retry toast.
                if (response.isSuccessful()) {
                    if(response.body() != null) {
                        ResellerCreateResponse resellerCreateResponse = response.body();
                        if (resellerCreateResponse.getStatus() == 200) {
                            // Clearing the fields means this screen, which stays on the back
                            // stack, is empty if the user returns to it.
                            username_create.setText("");
                            password_create.setText("");
                            reseller_pin_create.setText("");
                            name_create.setText("");
                            phone_number_create.setText("");
                            email_create.setText("");

                            Toast.makeText(getApplicationContext(), resellerCreateResponse.getMessage(), Toast.LENGTH_LONG).show();
                            //redirect to reseller configuration
                            Intent intent = new Intent(getApplicationContext(), ConfigureResellerRoleActivity.class);
                            intent.putExtra("name", resellerCreateResponse.getResponseName());
                            intent.putExtra("id", resellerCreateResponse.getResponseId());
                            // ConfigureResellerRoleActivity reads only the "name" and "id" extras.
                            intent.putExtra("message", resellerCreateResponse.getMessage());

                            startActivity(intent);

                        } else if(resellerCreateResponse.getStatus() == 100) {
                            Intent intent = new Intent(getApplicationContext(), AuthenticationFailActivity.class);
                            intent.putExtra("message", resellerCreateResponse.getMessage());
                            startActivity(intent);
                        } else if(resellerCreateResponse.getStatus() == 402) {
                                Toast.makeText(getApplicationContext(), resellerCreateResponse.getMessage(), Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(getApplicationContext(), resellerCreateResponse.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), "Please try again or check connectionqwe", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "Please try again or check connection455", Toast.LENGTH_LONG).show();
                }
            }
            @Override
            public void onFailure(Call<ResellerCreateResponse> call, Throwable t) {
                dismissLoadingDialog();
                // String.valueOf lets the log call work when the throwable has no message, in
                // which case it logs "null".
                Log.i("response", String.valueOf(t.getMessage()));
                Toast.makeText(getApplicationContext(), "Please try again or check connection", Toast.LENGTH_LONG).show();
            }
        });


    }
}
