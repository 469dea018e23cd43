/*
 * Collects a reseller application from a form and posts it to the server. A submit click shows a
 * blocking progress dialog, checks that name and phone are filled, then sends all six fields
 * through an asynchronous Retrofit call. Every exit path dismisses the dialog: a validation
 * failure, a server reply or a network failure. A reply whose body carries status 200 opens the
 * next screen with the server's message, and any other outcome is shown as a toast.
 */
package com.mivivik.android.sendload;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.blogspot.atifsoftwares.animatoolib.Animatoo;
import com.mivivik.android.sendload.api.ApiClient;
import com.mivivik.android.sendload.api.ApiInterface;
import com.mivivik.android.sendload.data.model.GlobalServerResponse;
import com.mivivik.android.sendload.ui.authenticate.AuthenticationFailActivity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BecomeReselllerActivity extends AppCompatActivity implements View.OnClickListener{

    /**
     * Created on first use and reused for every later submit.
     */
    private ProgressDialog progressBar;
    private EditText contact_number,opening_amount,sign_name, sign_phone, sign_email,sign_address;
    private Button become_submit_button;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_become_reselller);


        sign_name = findViewById(R.id.sign_name);
        sign_phone = findViewById(R.id.sign_phone);
        sign_email = findViewById(R.id.sign_email);
        sign_address = findViewById(R.id.sign_address);
        contact_number=findViewById(R.id.contact_number);
        opening_amount=findViewById(R.id.opening_amount);

        become_submit_button = findViewById(R.id.become_submit_button);

        become_submit_button.setOnClickListener(this);


    }


    /**
     * The dialog cannot be cancelled by the user, so it stays up until dismissLoadingDialog runs.
     */
    public void showLoadingDialog() {
        if (progressBar == null){
            progressBar = new ProgressDialog(this);
            progressBar.setCancelable(false);
            progressBar.setTitle("Loading...");
        }
        progressBar.show();
    }

    public void dismissLoadingDialog() {
        // Guarded, so a call when the dialog was never created or is already hidden does nothing.
        if (progressBar!=null &&progressBar.isShowing()){
            progressBar.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.become_submit_button:
                becomeOurReseller();
                break;

        }
    }

    private void becomeOurReseller() {
        // The dialog is shown before validation, so every early return below must dismiss it
        // first.
        showLoadingDialog();
        // Check and validation
        String name = sign_name.getText().toString();
        if (TextUtils.isEmpty(name)) {
            dismissLoadingDialog();
            sign_name.setError("Name field is required");
            sign_name.requestFocus();
            return;
        }
        String phone = sign_phone.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            dismissLoadingDialog();
            sign_phone.setError("Phone number field is required");
            sign_phone.requestFocus();
            return;
        }
        // Only name and phone are checked; these four are sent as typed and may be empty strings.
        String email = sign_email.getText().toString();
        String address = sign_address.getText().toString();
        String contact= contact_number.getText().toString();
        String openingBalance= opening_amount.getText().toString();

        ApiInterface apiInterface = ApiClient.getApi().create(ApiInterface.class);
        Call<GlobalServerResponse> call = apiInterface.becomeReseller(name,phone,email,address,contact,openingBalance);
        // enqueue runs the request off the main thread and delivers the callbacks back on it, so
        // views and toasts can be touched inside them.
        call.enqueue(new Callback<GlobalServerResponse>() {
            @Override
            public void onResponse(@NonNull Call<GlobalServerResponse> call, @NonNull Response<GlobalServerResponse> response) {
                dismissLoadingDialog();
                // Three checks decide the outcome: HTTP success, a non-null body, then the status
                // code inside the body. For example, HTTP 200 with a body status of 400 shows the
                // server's message as a toast.
                if (response.isSuccessful()){
                    if (response.body()!=null){
                        GlobalServerResponse serverResponse = response.body();
                        if (serverResponse.getStatus() == 200) {
                            gotoSuccessActivity(serverResponse.getMessage());
                        }else {
                            Toast.makeText(getApplicationContext(), serverResponse.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }else {
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.global_error_response), Toast.LENGTH_SHORT).show();
                    }
                }else {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.global_error_response), Toast.LENGTH_SHORT).show();
                }
            }
            @Override
            public void onFailure(@NonNull Call<GlobalServerResponse> call, @NonNull Throwable t) {
                dismissLoadingDialog();
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.global_error_response), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Opens AuthenticationFailActivity with the server message under the "message" extra; this
     * activity stays on the back stack beneath it.
     */
    private void gotoSuccessActivity(String message) {
        Intent intent = new Intent(BecomeReselllerActivity.this, AuthenticationFailActivity.class);
        intent.putExtra("message", message);
        startActivity(intent);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home button opens SlashScreenActivity on top of this one instead of
        // finishing it.
        if (item.getItemId() == android.R.id.home) {
            startActivity(new Intent(BecomeReselllerActivity.this, SlashScreenActivity.class));
            Animatoo.animateSlideRight(this);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // The slide-right transition is applied after the default back handling has finished this
        // activity.
        super.onBackPressed();
        Animatoo.animateSlideRight(this);
    }
}
