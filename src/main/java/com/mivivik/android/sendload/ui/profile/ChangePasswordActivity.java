/*
 * Lets a logged-in user change their account password. The screen reads three inputs and checks
 * that each is non-empty and that the new and confirm values match. It then sends the stored
 * session token and all three values to the server as an asynchronous Retrofit call, with a
 * progress bar shown in place of the button until a reply or failure arrives. A body status of 200
 * clears the stored session and restarts at the splash screen in a fresh task; any other outcome
 * shows a toast and leaves the user here.
 */
package com.mivivik.android.sendload.ui.profile;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.blogspot.atifsoftwares.animatoolib.Animatoo;
import com.mivivik.android.sendload.MainActivity;
import com.mivivik.android.sendload.R;
import com.mivivik.android.sendload.SlashScreenActivity;
import com.mivivik.android.sendload.api.ApiClient;
import com.mivivik.android.sendload.api.ApiInterface;
import com.mivivik.android.sendload.data.model.GlobalServerResponse;
import com.mivivik.android.sendload.library.StoreManagement;

import java.util.Timer;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ChangePasswordActivity extends AppCompatActivity{

    /**
     * Bound in onCreate and read by changePassword, so the click listener can only fire after they
     * are set.
     */
    private TextView old_password, new_password, confirm_password;
    private Button change_password_button;
    private ProgressBar change_password_reload;
    private Timer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //set content block..
        setContentView(R.layout.activity_change_password);

        //check activity bar exists or not..
        if (getSupportActionBar() != null) {
            setTitle("Change password");
        }

        //find view by id..
        old_password = findViewById(R.id.old_password);
        new_password = findViewById(R.id.new_password);
        confirm_password = findViewById(R.id.confirm_password);
        change_password_button = findViewById(R.id.change_password_button);
        change_password_reload = findViewById(R.id.change_password_reload);

        //set on click listener.
        change_password_button.setOnClickListener(v -> changePassword());
    }

    /**
     * Checks old, new and confirm in that order, then the match, and returns at the first failure
     * after marking that field and focusing it, so each tap shows one error. Example: old "a", new
     * "x1", confirm "x2" passes all three empty checks, fails the match, flags the confirm field
     * and sends nothing.
     */
    private void changePassword(){
        //get logger token..
        String globalToken = StoreManagement.getInstance(ChangePasswordActivity.this).getLoggerToken();
        //validate input fields..
        String past_password = old_password.getText().toString();
        if (TextUtils.isEmpty(past_password)) {
            old_password.setError("Enter your old password");
            old_password.requestFocus();
            return;
        }

        String new_password_user = new_password.getText().toString();
        if (TextUtils.isEmpty(new_password_user)) {
            new_password.setError("Enter your new password");
            new_password.requestFocus();
            return;
        }

        String confirm_password_user = confirm_password.getText().toString();
        if (TextUtils.isEmpty(confirm_password_user)) {
            confirm_password.setError("Enter your confirm password");
            confirm_password.requestFocus();
            return;
        }

        // Exact, case-sensitive comparison: "Abc" and "abc" count as different.
        if (!new_password_user.equals(confirm_password_user)) {
            confirm_password.setError("Confirm password does not match");
            confirm_password.requestFocus();
            return;
        }

        //hide button and show progress...
        change_password_reload.setVisibility(View.VISIBLE);
        change_password_button.setVisibility(View.GONE);

        // The confirm value is sent as well, even though it was already checked against the new
        // one here.
        Call<GlobalServerResponse> call = ApiClient.getApi().create(ApiInterface.class)
            .changePassword(
                globalToken, past_password, new_password_user, confirm_password_user
            );
        //call network call..
        call.enqueue(new Callback<GlobalServerResponse>() {
            @Override
            public void onResponse(@NonNull Call<GlobalServerResponse> call,
                @NonNull Response<GlobalServerResponse> response) {
                // The controls are restored first, so every branch below leaves the button usable
                // again.
                change_password_reload.setVisibility(View.GONE);
                change_password_button.setVisibility(View.VISIBLE);

                // Success needs three checks to pass: HTTP success, a non-null body and a status
                // field of 200. An HTTP 200 whose body carries another status shows the server's
                // own message instead.
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        GlobalServerResponse changePasswordResponse = response.body();
                        if (changePasswordResponse.getStatus() == 200) {
                            //show message..
                            Toast.makeText(getApplicationContext(), changePasswordResponse.getMessage(), Toast.LENGTH_SHORT)
                                .show();
                            //delete all data..
                            StoreManagement.getInstance(getApplicationContext()).logout();
                            //now start activity..
                            startActivityAfterChangePassword();
                        } else {
                            //show server message..
                            Toast.makeText(getApplicationContext(), changePasswordResponse.getMessage(), Toast.LENGTH_SHORT)
                                .show();
                        }
                    } else {
                        // An HTTP success with an empty body gets the generic error text, because
                        // there is no server message to show.
                        Toast.makeText(getApplicationContext(),
                            getResources().getString(R.string.global_error_response),
                            Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getApplicationContext(),
                        getResources().getString(R.string.global_error_response),
                        Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailure(@NonNull Call<GlobalServerResponse> call, @NonNull Throwable t) {
                // Reached when no usable response arrives, such as a network error or a body that
                // cannot be converted; the button comes back so the user can retry.
                change_password_reload.setVisibility(View.GONE);
                change_password_button.setVisibility(View.VISIBLE);

                Toast.makeText(getApplicationContext(),
                    getResources().getString(R.string.global_error_response),
                    Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * This runs only after logout. The splash screen starts a new task, clearing the old session's
     * screens from the back stack.
     */
    private void startActivityAfterChangePassword(){
        //now start activity..
        startActivity(new Intent(ChangePasswordActivity.this, SlashScreenActivity.class)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        //animation effects..
        Animatoo.animateSlideRight(ChangePasswordActivity.this);
    }

    /**
     * The Up arrow starts MainActivity with a plain intent instead of finishing this screen;
     * returning true marks the event as handled.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            //back to home..
            startActivity(new Intent(ChangePasswordActivity.this, MainActivity.class));
            //animation effects..
            Animatoo.animateSlideRight(ChangePasswordActivity.this);
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {
        // The slide transition is applied after the default back handling, so it covers the exit
        // that the back handling starts.
        super.onBackPressed();
        //animation effects..
        Animatoo.animateSlideRight(ChangePasswordActivity.this);
    }
}
