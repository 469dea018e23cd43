/*
 * Lets a signed-in user edit one reseller, whose id and display name arrive as intent extras.
 * onCreate binds the form and at once fetches the current record, and the save button sends the
 * edited fields back. Both requests carry the login token read from StoreManagement and run
 * asynchronously through Retrofit, with the shared progress bar shown while either is pending. The
 * id field is set once in onCreate and reused by updateReseller, so the form must be opened with
 * an "id" extra. Password and PIN are never filled from the server, so they are sent exactly as
 * typed, or as empty strings if left blank.
 */
package com.mivivik.android.sendload.ui.reseller;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.mivivik.android.sendload.R;
import com.mivivik.android.sendload.api.ApiClient;
import com.mivivik.android.sendload.api.ApiInterface;
import com.mivivik.android.sendload.data.model.GlobalServerResponse;
import com.mivivik.android.sendload.data.model.resellers.ResellerRetriveResponse;
import com.mivivik.android.sendload.library.StoreManagement;

import java.util.Timer;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EditResellerActivity extends AppCompatActivity implements View.OnClickListener{

    /**
     * The load request fills username, phone, email and name; password and PIN stay empty until
     * the user types them.
     */
    private EditText edit_username_create, edit_password_create, edit_reseller_pin_create, edit_name_create,  edit_phone_number_create, edit_email_create;
    private Button  edit_submit_save_reseller;
    private ProgressBar progressbar;
    /**
     * Both come from the launching intent. The name only labels the screen, while the id selects
     * the reseller for both the load and the update request; a missing extra gives null, and that
     * null is passed to both.
     */
    private String name, id;
    private Timer timer;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_reseller);

        Intent intent = getIntent();
        name = intent.getStringExtra("name");
        id = intent.getStringExtra("id");


        // The title is set only when the theme provides an action bar to show it.
        if (getSupportActionBar() != null){
          setTitle("Edit reseller");
        }

        TextView target_edit_reseller = findViewById(R.id.target_edit_reseller);
        target_edit_reseller.setText(name);

        edit_username_create = findViewById(R.id.edit_username_create);
        edit_password_create = findViewById(R.id.edit_password_create);
        edit_reseller_pin_create = findViewById(R.id.edit_reseller_pin_create);
        edit_name_create = findViewById(R.id.edit_name_create);
        edit_phone_number_create = findViewById(R.id.edit_phone_number_create);
        edit_email_create = findViewById(R.id.edit_email_create);

        edit_submit_save_reseller = findViewById(R.id.edit_submit_save_reseller);
        edit_submit_save_reseller.setOnClickListener(this);
        progressbar = findViewById(R.id.progressbar);


        // Loading starts only after every view is bound, because the callbacks write into these
        // fields and the progress bar.
        getResellerForEdit(id);

    }

    @Override
    public void onClick(View v) {
        // Only the save button registers this listener, so any other id falls through with no
        // action.
        switch (v.getId()) {
            case R.id.edit_submit_save_reseller:
                updateReseller();
                break;
        }
    }


    /**
     * Get reseller data for edit
     */

    private void getResellerForEdit(String rsId) {

        /*
         * Get token to send with the request
         */
        String token = StoreManagement.getInstance(EditResellerActivity.this).getLoggerToken();

        progressbar.setVisibility(View.VISIBLE);

        ApiInterface apiInterface = ApiClient.getApi().create(ApiInterface.class);
        // The request is keyed by the login token and the reseller id. Retrofit's enqueue delivers
        // the answer on the main thread, so the callbacks may touch views directly.
        Call<ResellerRetriveResponse> resellerRetriveResponseCall = apiInterface.appGetResellerForEdit(token, rsId);

        resellerRetriveResponseCall.enqueue(new Callback<ResellerRetriveResponse>() {
            @Override
            public void onResponse(@NonNull Call<ResellerRetriveResponse> call, @NonNull Response<ResellerRetriveResponse> response) {
                progressbar.setVisibility(View.GONE);
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        ResellerRetriveResponse resellerRetriveResponse = response.body();
                        // Status 200 in the body, not just HTTP success, means the record was
                        // found; only then are the four editable fields prefilled.
                        if (resellerRetriveResponse.getStatus() == 200) {

                            edit_username_create.setText(resellerRetriveResponse.getUsername());
                            edit_phone_number_create.setText(resellerRetriveResponse.getPhoneNumber());
                            edit_email_create.setText(resellerRetriveResponse.getEmail());
                            edit_name_create.setText(resellerRetriveResponse.getName());


                        } else {
                            // A non-200 status shows the server's message and closes the screen,
                            // since there is no record to edit.
                            Toast.makeText(EditResellerActivity.this.getApplicationContext(), resellerRetriveResponse.getMessage(), Toast.LENGTH_SHORT).show();
                            EditResellerActivity.this.finish();
                        }
                    } else {
                        // A successful HTTP reply with an empty body is handled like a failed
                        // load.
                        Toast.makeText(EditResellerActivity.this.getApplicationContext(), "Please try again!", Toast.LENGTH_SHORT).show();
                        EditResellerActivity.this.finish();
                    }
                } else {
                    // An HTTP error leaves nothing to edit either.
                    Toast.makeText(EditResellerActivity.this.getApplicationContext(), "Please try again!", Toast.LENGTH_SHORT).show();
                    EditResellerActivity.this.finish();
                }
            }

            @Override
            public void onFailure(Call<ResellerRetriveResponse> call, Throwable t) {
                // A network failure hides the spinner and shows a toast but keeps the screen open
                // with the form as it stands.
                progressbar.setVisibility(View.GONE);
                Toast.makeText(EditResellerActivity.this.getApplicationContext(), "Please try again", Toast.LENGTH_SHORT).show();
            }
        });

    }



    /**
     * Reads all six form fields as typed, with no checks, and sends them with the stored id and
     * token; the screen closes only when the server answers status 200.
     */
    private void updateReseller() {

        String token = StoreManagement.getInstance(EditResellerActivity.this).getLoggerToken();


        String username = edit_username_create.getText().toString();
        String password = edit_password_create.getText().toString();
        String resellerPin = edit_reseller_pin_create.getText().toString();
        String name = edit_name_create.getText().toString();
        String email = edit_email_create.getText().toString();
        String phoneNumber = edit_phone_number_create.getText().toString();

        progressbar.setVisibility(View.VISIBLE);

        ApiInterface apiInterface = ApiClient.getApi().create(ApiInterface.class);
        // Argument order must match ApiInterface.updateReseller: token, username, password, PIN,
        // name, email, phone, then the reseller id.
        Call<GlobalServerResponse> globalServerResponseCall = apiInterface.updateReseller(token, username, password, resellerPin, name, email, phoneNumber, id);

        globalServerResponseCall.enqueue(new Callback<GlobalServerResponse>() {
            @Override
            public void onResponse(@NonNull Call<GlobalServerResponse> call, @NonNull Response<GlobalServerResponse> response) {
                progressbar.setVisibility(View.GONE);
                if (response.isSuccessful()) {

                    if (response.body() != null) {
                        GlobalServerResponse globalServerResponse = response.body();
                        if (globalServerResponse.getStatus() == 200) {
                            // On status 200 the activity finishes, and the server's message is
                            // shown through the application context, which stays valid after the
                            // activity is gone.
                            EditResellerActivity.this.finish();
                            Toast.makeText(EditResellerActivity.this.getApplicationContext(), globalServerResponse.getMessage(), Toast.LENGTH_SHORT).show();
                        } else {
                            // Any other status keeps the form open with the user's edits, so they
                            // can correct them and resend.
                            Toast.makeText(EditResellerActivity.this.getApplicationContext(), globalServerResponse.getMessage(), Toast.LENGTH_SHORT).show();
                        }

                    } else {
                        // An empty body and an HTTP error both get the same connectivity hint.
                        Toast.makeText(EditResellerActivity.this.getApplicationContext(), "Please check internet!", Toast.LENGTH_SHORT).show();
                    }

                } else {
                    Toast.makeText(EditResellerActivity.this.getApplicationContext(), "Please check internet!", Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailure(Call<GlobalServerResponse> call, Throwable t) {
                progressbar.setVisibility(View.GONE);
                Toast.makeText(EditResellerActivity.this.getApplicationContext(),"Please try again !", Toast.LENGTH_SHORT).show();
            }
        });


    }
}
