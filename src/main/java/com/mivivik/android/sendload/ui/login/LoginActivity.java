/*
 * Checks that both fields are filled, then sends them to authenticate with a blocking progress
 * dialog shown. The reply decides the path: status 200 stores the session and moves on, while any
 * other reply or failure shows a toast and keeps the screen open. The dialog is dismissed first in
 * every callback, so it never outlives the request.
 */
package com.mivivik.android.sendload.ui.login;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.blogspot.atifsoftwares.animatoolib.Animatoo;
import com.mivivik.android.sendload.BecomeReselllerActivity;
import com.mivivik.android.sendload.PinVerifyActivity;
import com.mivivik.android.sendload.R;
import com.mivivik.android.sendload.api.ApiClient;
import com.mivivik.android.sendload.api.ApiInterface;
import com.mivivik.android.sendload.data.model.AuthenticateUser;
import com.mivivik.android.sendload.library.StoreManagement;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Login screen: username and password go to authenticate; status 200 stores the session and opens
 * the PIN check. It also links to the reseller request form.
 */
public class LoginActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Input fields, read only when login runs.
     */
    private EditText login_username, login_password;
    /**
     * Created on first use and reused for later attempts.
     */
    private ProgressDialog progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        login_username = findViewById(R.id.login_username);
        login_password = findViewById(R.id.login_password);
        Button login_button = findViewById(R.id.login_button);
        login_button.setOnClickListener(this);
        TextView become_reseller_link = findViewById(R.id.become_reseller_link);
        become_reseller_link.setOnClickListener(this);
    }

    public void showLoadingDialog() {
        if (progressBar == null) {
            progressBar = new ProgressDialog(this);
            // Not cancelable, so the user cannot dismiss it while the request is still running.
            progressBar.setCancelable(false);
            progressBar.setTitle("Please wait....");
        }
        progressBar.show();
    }

    public void dismissLoadingDialog() {
        // isShowing guard so a second dismiss, or one before any show, does nothing.
        if (progressBar != null && progressBar.isShowing()) {
            progressBar.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        // One listener serves both views, told apart by view id.
        if (v.getId() == R.id.login_button) {
            login();
        } else if (v.getId() == R.id.become_reseller_link) {
            // No finish here, so back from the request form returns to login.
            startActivity(new Intent(this, BecomeReselllerActivity.class));
            Animatoo.animateSlideLeft(this);
        }
    }

    /**
     * Checks the username first and stops at the first empty field, so only one error shows at a
     * time.
     */
    private void login() {
        String username = login_username.getText().toString();
        // isEmpty catches only zero length; a username of spaces passes and is sent.
        if (TextUtils.isEmpty(username)) {
            login_username.setError("Username is required");
            login_username.requestFocus();
            return;
        }
        String password = login_password.getText().toString();
        if (TextUtils.isEmpty(password)) {
            login_password.setError("Password is required");
            login_password.requestFocus();
            return;
        }

        // Shown before the call and dismissed in both callbacks.
        showLoadingDialog();
        // getApi reads the base URL setting each time, so a changed setting applies to this
        // attempt.
        ApiInterface apiInterface = ApiClient.getApi().create(ApiInterface.class);
        // enqueue runs the request off the main thread; on Android, Retrofit delivers the
        // callbacks on the main thread, so the UI can be touched inside them.
        apiInterface.authenticate(username, password).enqueue(new Callback<AuthenticateUser>() {
            @Override
            public void onResponse(@NonNull Call<AuthenticateUser> call, @NonNull Response<AuthenticateUser> response) {
                dismissLoadingDialog();
                AuthenticateUser user = response.body();
                // isSuccessful means an HTTP 2xx reply. A 2xx with no body, or any other HTTP
                // code, falls to the generic error.
                if (response.isSuccessful() && user != null) {
                    // The body's own status decides the login; for example, an HTTP 200 reply
                    // whose body says 401 still shows that body's message.
                    if (user.getStatus() == 200) {
                        // The token, username and name are saved before the PIN screen opens, so
                        // the launcher sees a session from now on.
                        StoreManagement.getInstance(getApplicationContext()).storeLogin(user.getToken(), user.getUsername(), user.getName());
                        startActivity(new Intent(LoginActivity.this, PinVerifyActivity.class));
                        // Finished so back from the PIN check does not return to login.
                        finish();
                        Animatoo.animateSlideLeft(LoginActivity.this);
                    } else {
                        Toast.makeText(getApplicationContext(), user.getMessage(), Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.global_error_response), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(@NonNull Call<AuthenticateUser> call, @NonNull Throwable t) {
                // Called for network errors and for replies Gson cannot parse; both show the same
                // generic message.
                dismissLoadingDialog();
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.global_error_response), Toast.LENGTH_LONG).show();
            }
        });
    }
}
