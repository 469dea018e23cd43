/*
 * Runs a two-step mobile recharge: the user enters or picks a phone number and an amount, the
 * server prices the recharge, and a confirm dialog sends the final request. The continue button
 * leads to calculateTransactionCost, which checks the input locally and then asks the server for
 * the cost. A reply with status 200 opens showTransactionConfirmPopupWindow, whose confirm button
 * calls startConfirmTransaction. Each result ends in showTransactionFailSuccessPopup. The field
 * rechargeType is set by the prepaid and postpaid check boxes and read when the continue button is
 * pressed. The two dialogs are created once in onCreate and refilled on each use.
 */
package com.mivivik.android.sendload.ui.transaction.recharge;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.blogspot.atifsoftwares.animatoolib.Animatoo;
import com.mivivik.android.sendload.MainActivity;
import com.mivivik.android.sendload.R;
import com.mivivik.android.sendload.api.ApiClient;
import com.mivivik.android.sendload.api.ApiInterface;
import com.mivivik.android.sendload.data.model.GlobalServerResponse;
import com.mivivik.android.sendload.data.model.transactions.TransactionCostResponse;
import com.mivivik.android.sendload.library.StoreManagement;

import java.util.Arrays;
import java.util.Timer;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MobileRechargeActivity extends AppCompatActivity {

    /**
     * Input fields whose text is read on continue. They are cleared only after a confirmed
     * recharge with status 200.
     */
    private EditText edit_text_recharge_phone_number,recharge_amount;
    private Button mobile_recharge_continue_button;
    /**
     * Result dialog shared by the cost step and the confirm step. Its layout is set again each
     * time it is shown.
     */
    private Dialog failSuccessDialog;
    private Dialog confirmRechargeDialog;
    /**
     * Holds "prepaid" or "postpaid" and is sent as is in the cost request. It starts as "prepaid"
     * in onCreate to match the default pairing of the check boxes.
     */
    private String rechargeType;
    private ProgressBar progress_bar_recharge;
    private Timer timer;
    /**
     * Used both as the permission request code and as the contact-picker request code. The two
     * come back through different callbacks, so sharing the value causes no clash.
     */
    private final int READ_CONTACT_ITEM = 1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mobile_recharge);
        if (getSupportActionBar() != null){
            setTitle("Mobile recharge");
        }
        // The permission is asked for up front, before the contact button is set up. The result is
        // handled in onRequestPermissionsResult.
        if(!hasPermission(Manifest.permission.READ_CONTACTS)){
            ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.READ_CONTACTS},READ_CONTACT_ITEM);
        }
        edit_text_recharge_phone_number = findViewById(R.id.edit_text_recharge_phone_number);
        recharge_amount = findViewById(R.id.recharge_amount);
        ImageButton get_contact_number = findViewById(R.id.recharge_get_contact_number);

        mobile_recharge_continue_button = findViewById(R.id.mobile_recharge_continue_button);

        CheckBox pre_paid_recharge = findViewById(R.id.pre_paid_recharge);
        CheckBox post_paid = findViewById(R.id.post_paid);
        progress_bar_recharge = findViewById(R.id.progress_bar_recharge);
        failSuccessDialog = new Dialog(this);
        confirmRechargeDialog = new Dialog(this);
        rechargeType = "prepaid";

        // The two check boxes act as a pair: exactly one of them is checked.
        pre_paid_recharge.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            // setChecked only fires a listener when the state really changes, so the two listeners
            // settle after one round trip. For example, checking postpaid sets prepaid to false.
            // The prepaid listener then sets postpaid to true, which is already true, so nothing
            // more fires.
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    rechargeType = "prepaid";
                    post_paid.setChecked(false);
                }else{
                    rechargeType = "postpaid";
                    post_paid.setChecked(true);
                }
            }
        });
        post_paid.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    rechargeType = "postpaid";
                    pre_paid_recharge.setChecked(false);
                }else{
                    rechargeType = "prepaid";
                    pre_paid_recharge.setChecked(true);
                }
            }
        });

        mobile_recharge_continue_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String phone_number = edit_text_recharge_phone_number.getText().toString();
                String amount = recharge_amount.getText().toString();
                // The raw strings are passed on, and all checks happen in
                // calculateTransactionCost.
                calculateTransactionCost(phone_number,amount,rechargeType);
            }
        });
        get_contact_number.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Picking from the phone-number table returns a Uri for one number row.
                // pickContactNumber queries that row for its NUMBER column.
                Intent pickContact = new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
                startActivityForResult(pickContact, READ_CONTACT_ITEM);
            }
        });
    }

    @Override
        protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {

        if(resultCode == RESULT_OK){
            switch (requestCode){
                case READ_CONTACT_ITEM:
                    pickContactNumber(data);
                    break;
            }
        }else {
            Toast.makeText(getApplicationContext(),"Fail to load contact",Toast.LENGTH_SHORT).show();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Turns the picked number into the 11-character form that calculateTransactionCost accepts.
     * Any exception, such as a missing Uri or column, leaves the field as it was.
     */
    private void pickContactNumber(Intent data){
        try{
            Uri contactURI = data.getData();
            Cursor phoneCursor = getContentResolver().query(contactURI,null,null,null,null);

            if(phoneCursor != null && phoneCursor.moveToFirst()){
                int phoneNumberColumnIndex = phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                String phoneNumber = phoneCursor.getString(phoneNumberColumnIndex);
                // Removes space-led bracketed parts, then all spaces and hyphens. For example,
                // "+880 1711-000000" becomes "+8801711000000", which has 14 characters. Any plus
                // sign or other symbol stays in.
                String num = phoneNumber.replaceAll(" \\(.+?\\)", "").replaceAll(" ","").replaceAll("-","");

                // Keep only the last 11 digits, dropping any country prefix.
                if(num.length() > 11){
                    // Continuing the example, the last 11 characters are "01711000000".
                    num = num.substring(num.length()- 11);
                }
                edit_text_recharge_phone_number.setText(num);
            }
            // The cursor is closed whether or not a row was found. An exception thrown before this
            // point skips the close.
            if (phoneCursor != null) phoneCursor.close();

        }catch (Exception e){
        }
    }

    /**
     * Checks the number and amount on the device before any network call. If both pass, it asks
     * the server for the cost and opens the confirm dialog on a status-200 body.
     */
    private void calculateTransactionCost(String phone_number, String amount, String rechargeType){
        final String LOGGER_TOKEN = StoreManagement.getInstance(getApplicationContext()).getLoggerToken();
        int phoneNumberLength = phone_number.length();

        // Only exactly 11 characters pass; any other length, including an empty field, goes to
        // the else branch. This also keeps substring(0, 3) below from running
        // on a string shorter than three characters.
        if(phoneNumberLength == 11){
            String[] sim_operator_number_list = {"017","013","014","018","016","015","019"};
            // For "01711000000" the prefix is "017", which is in the list, so the number passes. A
            // number starting "012" would be rejected here.
            String number_first_three_digit = phone_number.substring(0,3);
            if(!Arrays.asList(sim_operator_number_list).contains(number_first_three_digit)){
                edit_text_recharge_phone_number.setError("Please enter valid number");
                edit_text_recharge_phone_number.requestFocus();
                return;
            }
            int RECHARGE_AMOUNT;
            try {
                // A blank or non-numeric amount becomes 0 and then fails the range check below.
                RECHARGE_AMOUNT = Integer.parseInt(amount);
            } catch (NumberFormatException e) {
                RECHARGE_AMOUNT = 0;
            }
            // The accepted range is 9 to 1500 inclusive: "9" and "1500" pass, "8" and "1501" fail.
            // The unparsed amount string, not the int, is what goes to the server.
            if(RECHARGE_AMOUNT > 1500 || RECHARGE_AMOUNT < 9){
                recharge_amount.setError("Minimum 9tk. maximum 1500tk");
                recharge_amount.requestFocus();
                return;
            }

            // Hiding the continue button while the request runs stops a second tap from sending a
            // duplicate request. Both callbacks show it again.
            progress_bar_recharge.setVisibility(View.VISIBLE);
            mobile_recharge_continue_button.setVisibility(View.GONE);

            ApiInterface apiInterface = ApiClient.getApi().create(ApiInterface.class);
            Call<TransactionCostResponse> call = apiInterface.calculateTransactionCost(phone_number,amount,rechargeType,LOGGER_TOKEN);
            call.enqueue(new Callback<TransactionCostResponse>() {
                @Override
                public void onResponse(@NonNull Call<TransactionCostResponse> call, @NonNull Response<TransactionCostResponse> response) {
                    progress_bar_recharge.setVisibility(View.GONE);
                    mobile_recharge_continue_button.setVisibility(View.VISIBLE);
                    // An HTTP success is not enough. The body must also exist and carry status 200
                    // before the confirm dialog opens. A non-200 status shows the server's message
                    // in the result dialog, while a missing body or an HTTP error only shows a
                    // toast.
                    if(response.isSuccessful()){
                        if(response.body() != null){
                            TransactionCostResponse transactionCostResponse = response.body();
                            if(transactionCostResponse.getStatus() == 200){
                                showTransactionConfirmPopupWindow(transactionCostResponse);

                            }else{
                                showTransactionFailSuccessPopup(transactionCostResponse.getMessage(),R.string.transaction_fail,R.drawable.cancel);
                            }
                        }else{
                            Toast.makeText(getApplicationContext(),getResources().getString(R.string.global_error_response),Toast.LENGTH_SHORT).show();
                        }

                    }else{
                        Toast.makeText(getApplicationContext(),"Please try again!",Toast.LENGTH_LONG).show();
                    }

                }

                @Override
                public void onFailure(@NonNull Call<TransactionCostResponse> call, @NonNull Throwable t) {
                    progress_bar_recharge.setVisibility(View.GONE);
                    mobile_recharge_continue_button.setVisibility(View.VISIBLE);
                    // For network or parsing failures, Retrofit's error text is shown as it is.
                    Toast.makeText(getApplicationContext(),t.getMessage(),Toast.LENGTH_SHORT).show();
                }
            });

        }else{
            edit_text_recharge_phone_number.setError("Please enter valid number");
            edit_text_recharge_phone_number.requestFocus();
        }
    }

    /**
     * Fills the shared result dialog with a title string resource, an image resource and a
     * message. The same method serves both outcomes, so callers choose the success or fail pair.
     * Touching outside the dialog does not close it, so it is dismissed with the close image or
     * the back button, which act the same.
     */
    private void showTransactionFailSuccessPopup(String message,int statusTitle,int imageSrc) {
        // Calling setContentView again inflates a fresh layout, so views and listeners from an
        // earlier showing are replaced, not piled up.
        failSuccessDialog.setContentView(R.layout.transaction_fail_success_popup_window);
        failSuccessDialog.setCanceledOnTouchOutside(false);
        TextView title_text = failSuccessDialog.findViewById(R.id.recharge_success_fail_title);
        title_text.setText(getResources().getString(statusTitle));
        ImageView close_image = failSuccessDialog.findViewById(R.id.fail_success_window_close_image);
        close_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                failSuccessDialog.dismiss();
            }
        });

        ImageView fail_success_image = failSuccessDialog.findViewById(R.id.success_fail_image);
        fail_success_image.setImageDrawable(getResources().getDrawable(imageSrc));

        TextView status_text = failSuccessDialog.findViewById(R.id.success_fail_text);
        status_text.setText(message);

        Button back_to_recharge_button = failSuccessDialog.findViewById(R.id.back_to_recharge_window);
        back_to_recharge_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                failSuccessDialog.dismiss();
            }
        });
        failSuccessDialog.show();
    }

    /**
     * Shows the server's priced quote. The values sent on confirm come from this response, not
     * from the input fields, so the request matches what the user saw.
     */
    private void showTransactionConfirmPopupWindow(TransactionCostResponse confirmDataCost){
        confirmRechargeDialog.setContentView(R.layout.transaction_confirm_popup_window);
        confirmRechargeDialog.setCanceledOnTouchOutside(false);

        ImageView close_confirm_window = confirmRechargeDialog.findViewById(R.id.close_confirm_window);
        close_confirm_window.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The isShowing guard lets the close image be tapped safely even if the dialog is
                // already going away.
                if(confirmRechargeDialog.isShowing()){
                    confirmRechargeDialog.dismiss();
                }
            }
        });


        TextView phone_number_text = confirmRechargeDialog.findViewById(R.id.confirm_phone_number);
        phone_number_text.setText(confirmDataCost.getPhoneNumber());

        TextView amount_text = confirmRechargeDialog.findViewById(R.id.request_amount_transaction);
        // The getters feed setText straight away. This works as long as they return strings,
        // because an int would be read as a resource id.
        amount_text.setText(confirmDataCost.getAmount());

        TextView total_cost_text = confirmRechargeDialog.findViewById(R.id.transaction_total_cost);
        total_cost_text.setText(confirmDataCost.getCost());

        TextView commission_text = confirmRechargeDialog.findViewById(R.id.transaction_my_commission);
        commission_text.setText(confirmDataCost.getCommission());

        TextView new_balance_text = confirmRechargeDialog.findViewById(R.id.transaction_new_balance);
        new_balance_text.setText(confirmDataCost.getCurrentBalance());

        TextView mobile_operator_text = confirmRechargeDialog.findViewById(R.id.mobile_operator_name);
        mobile_operator_text.setText(confirmDataCost.getOperator());

        TextView recharge_transaction_type = confirmRechargeDialog.findViewById(R.id.recharge_type);
        recharge_transaction_type.setText(confirmDataCost.getType());

        ProgressBar progress_bar_confirm_window = confirmRechargeDialog.findViewById(R.id.progress_bar_confirm_window);
        Button tab_for_confirm_transaction = confirmRechargeDialog.findViewById(R.id.tab_for_confirm_transaction);
        tab_for_confirm_transaction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String PHONE_NUMBER = confirmDataCost.getPhoneNumber();
                String AMOUNT = confirmDataCost.getAmount();
                String TYPE = confirmDataCost.getType();
                // The verified flag from the cost response is passed back unchanged in the confirm
                // request.
                int VERIFIED = confirmDataCost.getVerified();
                // The dialog's own progress bar and button are passed in so the confirm request
                // can show progress and block repeat taps inside the dialog.
                startConfirmTransaction(PHONE_NUMBER,AMOUNT,TYPE,VERIFIED,progress_bar_confirm_window,tab_for_confirm_transaction);
            }
        });
        // Guarded so that a second quote arriving while the dialog is open refreshes its contents
        // without calling show again.
        if(!confirmRechargeDialog.isShowing()){
            confirmRechargeDialog.show();
        }
    }


    private boolean hasPermission(String permission){
        // The check uses the application context, which is enough for a runtime permission check.
        return ContextCompat.checkSelfPermission(getApplicationContext(),permission) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode){
            case READ_CONTACT_ITEM:
                // Only a grant is acknowledged. A denial shows nothing, and the picker button
                // stays active either way.
                if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                    Toast.makeText(this,"Permission granted",Toast.LENGTH_SHORT).show();
                }
        }
    }

    /**
     * Sends the final recharge. The confirm dialog is dismissed on every outcome and followed by
     * the result dialog. Only status 200 shows the success title and image and clears both input
     * fields for a new recharge.
     */
    private void startConfirmTransaction(String phoneNumber,String amount,String type,int verified,final ProgressBar progressBar,final Button button) {
        final String LOGGER_TOKEN = StoreManagement.getInstance(getApplicationContext()).getLoggerToken();
        progressBar.setVisibility(View.VISIBLE);
        button.setVisibility(View.GONE);
        ApiInterface apiInterface = ApiClient.getApi().create(ApiInterface.class);
        Call<GlobalServerResponse> responseCall = apiInterface.transactionConfirm(phoneNumber,amount,type,LOGGER_TOKEN,verified);
        responseCall.enqueue(new Callback<GlobalServerResponse>() {
            @Override
            public void onResponse(@NonNull Call<GlobalServerResponse> call, @NonNull Response<GlobalServerResponse> response) {
                progressBar.setVisibility(View.GONE);
                button.setVisibility(View.VISIBLE);
                if(response.isSuccessful()){
                    if(response.body() != null){
                        GlobalServerResponse confirmResponse = response.body();
                        // Status 200 in the body is the only success case. Any other status shows
                        // the server's message as a failure.
                        if(confirmResponse.getStatus() == 200){
                            confirmRechargeDialog.dismiss();
                            showTransactionFailSuccessPopup(confirmResponse.getMessage(),R.string.transaction_success,R.drawable.check);
                            edit_text_recharge_phone_number.setText("");
                            recharge_amount.setText("");
                        }else{
                            confirmRechargeDialog.dismiss();
                            showTransactionFailSuccessPopup(confirmResponse.getMessage(),R.string.transaction_fail,R.drawable.cancel);
                        }
                    }else{
                        // A missing body, an HTTP error and a network failure all get the same
                        // generic failure message.
                        confirmRechargeDialog.dismiss();
                        showTransactionFailSuccessPopup("Some things went wrong.please try again",R.string.transaction_fail,R.drawable.cancel);
                    }
                }else{
                    confirmRechargeDialog.dismiss();
                    showTransactionFailSuccessPopup("Some things went wrong.please try again",R.string.transaction_fail,R.drawable.cancel);
                }
            }

            @Override
            public void onFailure(@NonNull Call<GlobalServerResponse> call, @NonNull Throwable t) {
                progressBar.setVisibility(View.GONE);
                button.setVisibility(View.VISIBLE);
                confirmRechargeDialog.dismiss();
                showTransactionFailSuccessPopup("Some things went wrong.please try again",R.string.transaction_fail,R.drawable.cancel);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if(id == android.R.id.home){
            // The up button starts MainActivity instead of finishing this screen, then plays the
            // slide-right transition.
            startActivity(new Intent(MobileRechargeActivity.this, MainActivity.class));
            Animatoo.animateSlideRight(MobileRechargeActivity.this);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The animation is set after super.onBackPressed so that it applies to this activity's
        // closing transition.
        Animatoo.animateSlideRight(MobileRechargeActivity.this);
    }

    @Override
    protected void onPause() {
        // Only passes through to the superclass. No state is saved or restored here.
        super.onPause();
    }

    @Override
    protected void onResume() {
        // Only passes through to the superclass, the same as onPause.
        super.onResume();
    }
}
