/*
 * Shows the logged-in user's name, email and phone and lets them edit and submit those values.
 * onCreate binds the views and starts a profile fetch right away; a body status of 200 fills the
 * three fields from the server. A tap on the update button checks that name and phone are
 * non-empty, then posts name, email and phone with the session token. On a 200 reply the new name
 * is saved locally and MainActivity is opened. Both requests show and hide the same progress bar,
 * and every other outcome ends in a toast.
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
import com.mivivik.android.sendload.api.ApiClient;
import com.mivivik.android.sendload.api.ApiInterface;
import com.mivivik.android.sendload.data.model.GlobalServerResponse;
import com.mivivik.android.sendload.data.model.MyProfileEntity;
import com.mivivik.android.sendload.library.StoreManagement;

import java.util.Timer;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyProfileActivity extends AppCompatActivity {

    /**
     * Display fields that are also the edit inputs: the fetch writes into them and updateProfile
     * reads back what the user typed.
     */
    private TextView reseller_name, reseller_email, reseller_phone;
    /**
     * Shared by the fetch and the update, so each callback hides it whichever request it belongs
     * to.
     */
    private ProgressBar rate_plan_loader;
    private Timer timer;
    private Button update_profile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //set content block..
        setContentView(R.layout.activity_my_profile);

        //check activity bar exists or not..
        if (getSupportActionBar() != null) {
            setTitle("Profile information");
        }

        reseller_name = findViewById(R.id.reseller_name);
        reseller_email = findViewById(R.id.reseller_email);
        reseller_phone = findViewById(R.id.reseller_phone);
        rate_plan_loader = findViewById(R.id.rate_plan_loader);
        update_profile = findViewById(R.id.update_profile);

        //update profile..
        update_profile.setOnClickListener(
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    updateProfile();
                }
            }
        );

        //call load profile method..
        getProfileInformation();
    }

    /**
     * Sends only the stored token and fills the three fields when the reply is usable; it changes
     * nothing on the server.
     */
    private void getProfileInformation(){
        //get logger token..
        String globalToken = StoreManagement.getInstance(MyProfileActivity.this).getLoggerToken();

        //show loader..
        rate_plan_loader.setVisibility(View.VISIBLE);

        Call<MyProfileEntity> call = ApiClient.getApi()
            .create(ApiInterface.class)
            .getMyProfileInfo(
                globalToken
            );
        call.enqueue(new Callback<MyProfileEntity>() {
            @Override
            public void onResponse(@NonNull Call<MyProfileEntity> call,
                @NonNull Response<MyProfileEntity> response) {

                // The loader is hidden before the branching, so every response path clears it.
                rate_plan_loader.setVisibility(View.GONE);
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        MyProfileEntity myProfileEntity = response.body();

                        // A status other than 200 shows the generic error string, not the server's
                        // message, and leaves the fields as they were.
                        if (myProfileEntity.getStatus() == 200) {
                            //update textBox..
                            reseller_name.setText(myProfileEntity.getName());
                            reseller_email.setText(myProfileEntity.getEmail());
                            reseller_phone.setText(myProfileEntity.getPhone());
                        } else {
                            // Fields filled by an earlier fetch are kept in this case, not
                            // cleared.
                            Toast.makeText(
                                getApplicationContext(),
                                getResources().getString(R.string.global_error_response),
                                Toast.LENGTH_SHORT).show();
                        }

                    } else {
                        //show default message..
                        Toast.makeText(
                            getApplicationContext(),
                            getResources().getString(R.string.global_error_response),
                            Toast.LENGTH_SHORT).show();
                    }
                } else {
                    //show default message..
                    Toast.makeText(
                        getApplicationContext(),
                        getResources().getString(R.string.global_error_response),
                        Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailure(@NonNull Call<MyProfileEntity> call, @NonNull Throwable t) {
                //stop show loading...
                rate_plan_loader.setVisibility(View.GONE);

                //show default message..
                Toast.makeText(
                    getApplicationContext(),
                    getResources().getString(R.string.global_error_response),
                    Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Name is checked before phone, and the first empty field is flagged and focused. Email has no
     * check, so an empty email is sent as typed. Example: name "Ana", phone "", email "" flags the
     * phone field; with phone "555" all three are sent, email still empty.
     */
    private void updateProfile(){
        //get logger token..
        String globalToken = StoreManagement.getInstance(MyProfileActivity.this).getLoggerToken();

        String name = reseller_name.getText().toString();
        // TextUtils.isEmpty treats only null or zero-length as empty, so a name of just spaces
        // passes.
        if(TextUtils.isEmpty(name)){
            reseller_name.setError("You can not leave empty name");
            reseller_name.requestFocus();
            return;
        }

        String phone = reseller_phone.getText().toString();
        if(TextUtils.isEmpty(phone)){
            reseller_phone.setError("You can not leave empty phone number");
            reseller_phone.requestFocus();
            return;
        }

        String email = reseller_email.getText().toString();

        //show loader..
        rate_plan_loader.setVisibility(View.VISIBLE);

        // Parameter order is token, name, email, phone, unlike the name, phone, email order the
        // fields are checked in.
        Call<GlobalServerResponse> call = ApiClient.getApi()
            .create(ApiInterface.class).updateProfile(
                globalToken, name, email, phone
            );
        call.enqueue(new Callback<GlobalServerResponse>() {
            @Override
            public void onResponse(Call<GlobalServerResponse> call,
                Response<GlobalServerResponse> response) {
                // Cleared before branching, the same as in the fetch callback.
                rate_plan_loader.setVisibility(View.GONE);

                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        GlobalServerResponse globalServerResponse = response.body();
                        // Only a body status of 200 counts as saved; other statuses show the
                        // server's own message and keep the edited values on screen.
                        if (globalServerResponse.getStatus() == 200) {
                            //show message..
                            Toast.makeText(
                                getApplicationContext(),
                                globalServerResponse.getMessage(), Toast.LENGTH_SHORT
                            ).show();
                            //now store name..
                            StoreManagement.getInstance(getApplicationContext()).storeName(name);
                            //call method..
                            startActivityAfterChangeUpdate();
                        } else {
                            Toast.makeText(
                                getApplicationContext(),
                                globalServerResponse.getMessage(),
                                Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        // HTTP success with no body falls back to the shared error string.
                        Toast.makeText(
                            getApplicationContext(),
                            getResources().getString(R.string.global_error_response),
                            Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(
                        getApplicationContext(),
                        getResources().getString(R.string.global_error_response),
                        Toast.LENGTH_SHORT).show();
                }


            }

            @Override
            public void onFailure(Call<GlobalServerResponse> call, Throwable t) {
                //stop loading
                rate_plan_loader.setVisibility(View.GONE);
                //show message..
                Toast.makeText(
                    getApplicationContext(),
                    getResources().getString(R.string.global_error_response),
                    Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Opens MainActivity with a plain intent and no task flags, so this screen stays on the back
     * stack.
     */
    private void startActivityAfterChangeUpdate(){
        //now start activity..
        startActivity(new Intent(MyProfileActivity.this, MainActivity.class));
        //animation effects..
        Animatoo.animateSlideRight(MyProfileActivity.this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up arrow goes to MainActivity the same way a successful update does.
        if (item.getItemId() == android.R.id.home) {
            //back to home..
            startActivity(new Intent(MyProfileActivity.this, MainActivity.class));
            //animation effects..
            Animatoo.animateSlideRight(MyProfileActivity.this);
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }
    @Override
    public void onBackPressed() {
        // The slide is applied after the default back handling so it affects the closing
        // transition.
        super.onBackPressed();
        //animation effects..
        Animatoo.animateSlideRight(MyProfileActivity.this);
    }

}
