/*
 * Lets a logged-in user replace their PIN code. It follows the same pattern as the password
 * screen: three inputs are checked locally, then the session token and the three values go to the
 * server in an asynchronous Retrofit call. A progress bar stands in for the button until a reply
 * or failure arrives. A body status of 200 logs the user out and restarts at the splash screen in
 * a new task; every other result shows a toast and keeps the user on this screen.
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

public class ChangePinActivity extends AppCompatActivity{

    /**
     * Despite their password names, these views hold the old, new and confirm PIN inputs from
     * activity_change_pin.
     */
    private TextView old_password, new_password, confirm_password;
    private Button change_password_button;
    private ProgressBar change_password_reload;
    private Timer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //set content block..
        setContentView(R.layout.activity_change_pin);

        //check activity bar exists or not..
        if (getSupportActionBar() != null) {
            setTitle("change pin code");
        }

        //find view by id..
        old_password = findViewById(R.id.old_password);
        new_password = findViewById(R.id.new_password);
        confirm_password = findViewById(R.id.confirm_password);
        change_password_button = findViewById(R.id.change_password_button);
        change_password_reload = findViewById(R.id.change_password_reload);

        //set on click listener.
        change_password_button.setOnClickListener(v -> changeMyPinCode());
    }

    /**
     * Validation stops at the first problem: an empty old, new or confirm PIN, then a mismatch,
     * each marked on the matching field. Example: new "1234" with confirm "1243" flags the confirm
     * field, and no network call is made.
     */
    private void changeMyPinCode(){
        //get logger token..
        String globalToken = StoreManagement.getInstance(ChangePinActivity.this).getLoggerToken();
        //validate input fields..
        String past_pin = old_password.getText().toString();
        if (TextUtils.isEmpty(past_pin)) {
            old_password.setError("Enter your old pin code");
            old_password.requestFocus();
            return;
        }

        String new_pin_user = new_password.getText().toString();
        if (TextUtils.isEmpty(new_pin_user)) {
            new_password.setError("Enter your new pin code");
            new_password.requestFocus();
            return;
        }

        String confirm_pin_user = confirm_password.getText().toString();
        if (TextUtils.isEmpty(confirm_pin_user)) {
            confirm_password.setError("Enter your confirm pin code");
            confirm_password.requestFocus();
            return;
        }

        // The check is a plain string comparison, so leading zeros and spaces count: "0123" and
        // "123" do not match.
        if (!new_pin_user.equals(confirm_pin_user)) {
            confirm_password.setError("Confirm pin does not match");
            confirm_password.requestFocus();
            return;
        }

        //hide button and show progress...
        change_password_reload.setVisibility(View.VISIBLE);
        change_password_button.setVisibility(View.GONE);

        // The token is read once per tap, before validation, and is sent unchanged with the three
        // PIN values.
        Call<GlobalServerResponse> call = ApiClient.getApi().create(ApiInterface.class)
            .changeMyPinCode(
                globalToken, past_pin, new_pin_user, confirm_pin_user
            );
        //call network call..
        call.enqueue(new Callback<GlobalServerResponse>() {
            @Override
            public void onResponse(@NonNull Call<GlobalServerResponse> call,
                @NonNull Response<GlobalServerResponse> response) {
                // Restored before branching, so the button is usable again whether the change
                // succeeded or not.
                change_password_reload.setVisibility(View.GONE);
                change_password_button.setVisibility(View.VISIBLE);

                // A change counts only when the HTTP call succeeds, the body is present and its
                // status is 200; any other body status shows the server's message.
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        GlobalServerResponse changePinResponse = response.body();
                        if (changePinResponse.getStatus() == 200) {
                            //show message..
                            Toast.makeText(getApplicationContext(), changePinResponse.getMessage(), Toast.LENGTH_SHORT)
                                .show();
                            //delete all data..
                            StoreManagement.getInstance(getApplicationContext()).logout();
                            //now start activity..
                            startActivityAfterChangePin();
                        } else {
                            //show server message..
                            Toast.makeText(getApplicationContext(), changePinResponse.getMessage(), Toast.LENGTH_SHORT)
                                .show();
                        }
                    } else {
                        // A successful HTTP reply without a body falls back to the shared error
                        // string.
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
                // Network or conversion failures end here; the generic error text is shown, and
                // the user can tap again because the button is back.
                change_password_reload.setVisibility(View.GONE);
                change_password_button.setVisibility(View.VISIBLE);
                //show message..
                Toast.makeText(getApplicationContext(),
                    getResources().getString(R.string.global_error_response),
                    Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Reached only after the stored session is cleared. The splash screen starts a new task,
     * clearing the old session's screens from the back stack.
     */
    private void startActivityAfterChangePin(){
        //now start activity..
        startActivity(new Intent(ChangePinActivity.this, SlashScreenActivity.class)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        //animation effects..
        Animatoo.animateSlideRight(ChangePinActivity.this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up navigation starts MainActivity and leaves this activity in place on the back stack.
        if (item.getItemId() == android.R.id.home) {
            //back to home..
            startActivity(new Intent(ChangePinActivity.this, MainActivity.class));
            //animation effects..
            Animatoo.animateSlideRight(ChangePinActivity.this);
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {
        // The default handler closes the screen, then Animatoo sets the slide used for that exit.
        super.onBackPressed();
        //animation effects..
        Animatoo.animateSlideRight(ChangePinActivity.this);
    }
}
