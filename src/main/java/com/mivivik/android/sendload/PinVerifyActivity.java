package com.mivivik.android.sendload;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.blogspot.atifsoftwares.animatoolib.Animatoo;
import com.mivivik.android.sendload.api.ApiClient;
import com.mivivik.android.sendload.api.ApiInterface;
import com.mivivik.android.sendload.data.model.GlobalServerResponse;
import com.mivivik.android.sendload.data.model.PinAuthenticateUser;
import com.mivivik.android.sendload.library.StoreManagement;
import com.mivivik.android.sendload.ui.authenticate.AuthenticationFailActivity;
import com.mivivik.android.sendload.ui.authenticate.DeviceVerificationFails;
import com.mivivik.android.sendload.ui.login.LoginActivity;

import java.util.UUID;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * This is pin verify activity where
 * user need to enter a pin.
 * If the pin code matches with the
 * server then user can use android
 * apk for transaction purposes otherwise
 * apk will show fail alert and redirect
 * to another activity
 */

@SuppressWarnings("ConstantConditions")
public class PinVerifyActivity extends AppCompatActivity implements View.OnClickListener {

    //member variable
    private EditText pin_code;
    private Button pinVerifyButton;
    private Button ExitVerifyButton;
    private ProgressDialog progressBar;

    // getting the telephony manager
    TelephonyManager telephonyManager;
    // object for getting the device IMEI
    // for uniquely identify
    String deviceIME;
    // object for getting the sim serial number
    String deviceSerial;
    String phone;

    // request code for the read phone state permission
    private static int READ_PHONE_STATE = 1;

    /**
     * Sets up the views, asks for READ_PHONE_STATE, sends a user who is not logged in to the
     * splash screen, then reads the device values and posts them to the server. HardwareIds is
     * suppressed because the IMEI, SIM serial and line number are read below.
     */
    @SuppressLint("HardwareIds")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pin_verify);

        //getting layouts
        TextView resellerNameText = findViewById(R.id.current_reseller_name_pin);
        pin_code = findViewById(R.id.pin_code);

        pinVerifyButton = findViewById(R.id.pinVerifyButton);
        pinVerifyButton.setOnClickListener(this);
        ExitVerifyButton = findViewById(R.id.ExitVerifyButton);
        ExitVerifyButton.setOnClickListener(this);

        //requesting the dynamic permission
        //for reading the phone state
        if (!hasPermission(Manifest.permission.READ_PHONE_STATE)) {
            // The request code is the static READ_PHONE_STATE value, which
            // onRequestPermissionsResult matches to tell this request apart.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE}, READ_PHONE_STATE);
        } //permission end

        // telephony manager object initialize
        telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);


        //checking user is already logged in
        if (!StoreManagement.getInstance(getApplicationContext()).isLoggedIn()) {

            //logout method function
            StoreManagement.getInstance(getApplicationContext()).logout();

            //getting/specifying intent
            Intent intent = new Intent(PinVerifyActivity.this, SlashScreenActivity.class);
            // The stored session is cleared before the splash screen opens, so no old token is
            // left behind.
            startActivity(intent);

            finish(); //for finish current activity
            Animatoo.animateSlideLeft(this); //for slide animation
            return;
        } //is already logged in condition bracket end

        //setting reseller name and username
        resellerNameText.setText(StoreManagement.getInstance(this).getName() + " | " + StoreManagement.getInstance(this).getUserName());

        // getting the device information
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            // Below Android Q the three values come from the telephony service and need
            // READ_PHONE_STATE. Until it is granted nothing is read or posted; the grant
            // recreates this screen, which reads and posts them then.
            if (!hasPermission(Manifest.permission.READ_PHONE_STATE)) {
                return;
            }
            deviceIME = telephonyManager.getImei();
            deviceSerial = telephonyManager.getSimSerialNumber();
            phone = telephonyManager.getLine1Number();
        } else {
            // From Q on, the build ID goes in the IMEI slot and the phone number is empty. A new
            // random UUID is made as the serial each time onCreate runs, so it differs between
            // launches.
            deviceIME = Build.ID;
            deviceSerial = UUID.randomUUID().toString();
            phone = "";
        }

        // insert the device information
        insertDeviceInformation();

    } //onCreate ends here


    //this method is for show progress loading dialog
    public void showLoadingDialog() {
        // The dialog is made once and reused. It is not cancelable, so the user cannot close it
        // while a request is running.
        if (progressBar == null) {
            progressBar = new ProgressDialog(this);
            progressBar.setCancelable(false);
            progressBar.setTitle("Please wait....");
        }
        progressBar.show();
    } //showLoadingDialog method ends here

    //this function is for dismiss the progress loading dialog
    public void dismissLoadingDialog() {
        // Does nothing if the dialog was never made or is already hidden, so every callback can
        // call it without checking.
        if (progressBar != null && progressBar.isShowing()) {
            progressBar.dismiss();
        }
    } //dismissLoadingDialog method ends here

    @Override
    public void onBackPressed() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setTitle(R.string.alert_exit_text);

        // Yes opens the home screen in a new task, kept out of recents and clearing that task,
        // then finishes this activity.
        builder.setPositiveButton(R.string.alert_yes_button_text, (dialog, which) -> {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
        });

        builder.setNegativeButton(R.string.alert_no_button_text, (dialog, which) -> {
            dialog.dismiss();
        });
        builder.show();
    } //onBackPressed method ends here

    @Override
    public void onClick(View v) {
        // Exit logs out and deletes the cache before opening the login screen, so the login starts
        // with no stored session.
        if (v.getId() == R.id.ExitVerifyButton) {
            //do logout
            StoreManagement.getInstance(getApplicationContext()).logout();

            //delete cache after logout
            StoreManagement.deleteCache(PinVerifyActivity.this);

            //getting/specifying intent
            Intent intent = new Intent(PinVerifyActivity.this, LoginActivity.class);
            startActivity(intent);
            Animatoo.animateSwipeRight(this);

            return;
        } else if (v.getId() == R.id.pinVerifyButton) {
            pinOtpVerification();
        } //if-else end
    } //onClick method end

    /**
     * Checks the pin locally, then sends the logger token, pin and device values to the server.
     * The server's status code picks the next screen.
     */
    private void pinOtpVerification() {
        //getting the values
        String pin_value = pin_code.getText().toString();

        // getting the logger token from the shared preference
        String loggerToken = StoreManagement.getInstance(getApplicationContext()).getLoggerToken();

        //checking pin fields validation
        if (TextUtils.isEmpty(pin_value)) {
            // Only an empty pin is rejected here. Length and content are left to the server.
            pin_code.setError("Please enter valid pin");
            pin_code.requestFocus();
            return;
        } else {
            // The dialog is shown before the call is queued, and every callback path hides it
            // first.
            showLoadingDialog();

            ApiInterface api = ApiClient.getApi().create(ApiInterface.class);
            // deviceIME and deviceSerial are the values set in onCreate for the current Android
            // version.
            Call<PinAuthenticateUser> call = api.pinAuthenticate(loggerToken, pin_value, deviceIME, deviceSerial);

            call.enqueue(new Callback<PinAuthenticateUser>() {
                @Override
                public void onResponse(Call<PinAuthenticateUser> call, Response<PinAuthenticateUser> response) {
                    //dismiss the dialog loading
                    dismissLoadingDialog();

                    // A non-2xx reply, an empty body and an unknown status each end in a toast
                    // only, and the user stays on this screen.
                    if (response.isSuccessful()) {
                        if (response.body() != null) {
                            String authMessage = response.body().getMessage();
                            // Status 200 opens the main screen, 100 opens the pin failure screen
                            // and 505 opens the device verification fail screen. Any other code
                            // just shows the server message.
                            if (response.body().getStatus() == 200) {
                                Toast.makeText(getApplicationContext(), response.body().getMessage(), Toast.LENGTH_LONG).show();

                                //do further task after authentication success
                                afterAuthenticationSuccess();
                            } else if (response.body().getStatus() == 100) {
                                //do further task after authentication failed
                                afterAuthenticationFail(authMessage);

                            } else if (response.body().getStatus() == 505) {
                                //show the device verification fail screen
                                gotoDeviceVerificationFails(authMessage);
                            } else {
                                Toast.makeText(getApplicationContext(), response.body().getMessage(), Toast.LENGTH_LONG).show();
                            }

                        } else {
                            Toast.makeText(getApplicationContext(), "Invalid response. Please try again", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), "Please try again", Toast.LENGTH_LONG).show();
                    }
                }

                @Override
                public void onFailure(@NonNull Call<PinAuthenticateUser> call, @NonNull Throwable t) {
                    //dismiss the dialog loading
                    dismissLoadingDialog();

                    // On a network or parsing failure the throwable's message is shown as it is.
                    Toast.makeText(getApplicationContext(), t.getMessage(), Toast.LENGTH_LONG).show();
                }
            }); //enqueue ends here
        } //if-else end
    } //pinOtpVerification

    //do further task after authentication success
    private void afterAuthenticationSuccess() {
        //getting/specifying intent
        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        // This activity is not finished, so it stays in the back stack under MainActivity.
        startActivity(intent);

        Animatoo.animateSlideLeft(this);
    } //afterAuthenticationSuccess method ends here

    //do further task after authentication failed
    private void afterAuthenticationFail(String authMessage) {

        //getting/specifying intent
        Intent intent = new Intent(getApplicationContext(), AuthenticationFailActivity.class);
        // The "message" extra carries the server text to the failure screen.
        intent.putExtra("message", authMessage);
        startActivity(intent);

        Animatoo.animateSwipeLeft(this);
    } //afterAuthenticationFail method ends here


    // checking the permission
    private boolean hasPermission(String permission) {
        if (ContextCompat.checkSelfPermission(getApplicationContext(), permission)
                == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        return false;
    } //hasPermission method end here

    // permission result
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only a grant gets feedback. A denial is ignored here. Below Q the grant recreates the
        // screen, so the device values are read and posted.
        if (requestCode == READ_PHONE_STATE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, "Permission granted", Toast.LENGTH_SHORT).show();
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                    recreate();
                }
            }
        }
    } //onRequestPermissionsResult end here


    /**
     * Posts the device values with the logger token. Status 505 opens the device verification fail
     * screen. Status 304 logs out first and then opens the same screen.
     */
    private void insertDeviceInformation() {

        // getting the logger token from the shared preference
        String loggerToken = StoreManagement.getInstance(getApplicationContext()).getLoggerToken();

        String brand = Build.MANUFACTURER;
        String model = Build.MODEL;
        // Build.ID is sent as the board value.
        String board = Build.ID;


        // send information to the api
        showLoadingDialog();

        ApiInterface apiInterface = ApiClient.getApi().create(ApiInterface.class);
        // Arguments are positional: model, board, IMEI, phone, serial, brand, token. Their order
        // must match the insertDeviceInformation declaration in ApiInterface.
        Call<GlobalServerResponse> call = apiInterface.insertDeviceInformation(model, board, deviceIME,
                phone, deviceSerial, brand, loggerToken);
        call.enqueue(new Callback<GlobalServerResponse>() {
            @Override
            public void onResponse(@NonNull Call<GlobalServerResponse> call, @NonNull Response<GlobalServerResponse> response) {
                //dismiss the loading dialog
                dismissLoadingDialog();

                // A non-2xx reply or an empty body only hides the dialog and shows nothing.
                if (response.isSuccessful() && response.body() != null) {
                    GlobalServerResponse globalServerResponse = response.body();
                    if (globalServerResponse.getStatus() == 505) {
                        //do further task after device verification failed
                        gotoDeviceVerificationFails(globalServerResponse.getMessage());

                    } else if (globalServerResponse.getStatus() == 304) {
                        //do logout
                        StoreManagement.getInstance(getApplicationContext()).logout();
                        //do further task after device verification failed
                        gotoDeviceVerificationFails(globalServerResponse.getMessage());

                    } else {
                        Toast.makeText(getApplicationContext(), globalServerResponse.getMessage(),
                                Toast.LENGTH_SHORT).show();
                    } //if-else end
                } } //if-else end

            @Override
            public void onFailure(@NonNull Call<GlobalServerResponse> call, @NonNull Throwable t) {
                dismissLoadingDialog();
                // Failures show a fixed string resource instead of the throwable message.
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.global_error_response), Toast.LENGTH_SHORT).show();
            }
        });

    } //insertDeviceInformation ends here


    //show the device verification fail screen with the server message
    private void gotoDeviceVerificationFails(String authMessage) {
        //getting/specifying intent
        Intent intent = new Intent(this, DeviceVerificationFails.class);
        // Uses the same "message" extra key as the pin failure screen.
        intent.putExtra("message", authMessage);
        startActivity(intent);

        Animatoo.animateSwipeRight(this); //for slide animation
    } //gotoDeviceVerificationFails method ends here


    @Override
    protected void onResume() {
        super.onResume();

    } //onResume method ends here

    @Override
    protected void onStop() {
        super.onStop();

    } //onStop method ends here

} //class end
