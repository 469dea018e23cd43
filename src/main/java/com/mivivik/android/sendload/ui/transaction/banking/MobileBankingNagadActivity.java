/*
 * Drives one screen for sending a Nagad transfer. The user types an 11-digit number or picks one
 * from contacts, enters an amount and chooses an account type. These are checked locally and sent
 * to the server for a cost quote. A successful quote opens a confirmation dialog filled from the
 * server's reply, and confirming sends a second request built from those quoted values. Afterwards
 * that dialog closes and a result popup reports success or failure. The two Dialog objects are
 * created once in onCreate and reused, and accountType is shared state written by the check-box
 * listeners and read when the continue button is clicked.
 */
package com.mivivik.android.sendload.ui.transaction.banking;

import android.Manifest;
import android.app.Activity;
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

public class MobileBankingNagadActivity extends AppCompatActivity {
    private Timer timer;
    private Dialog failSuccessDialog;
    /**
     * Request code shared by the READ_CONTACTS permission request and the contact-pick activity,
     * so onRequestPermissionsResult and onActivityResult both switch on this same value.
     */
    private final int READ_CONTACT_ITEM = 1;
    private EditText edit_text_nagad_phone_number,nagad_amount;
    private Button nagad_account_continue_button;
    private Dialog confirmRechargeDialog;
    private ProgressBar progress_bar_nagad;
    /**
     * Holds either "personal" or "agent" and is passed unchanged as the account type of the cost
     * request.
     */
    private String accountType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mobile_banking_nagad);
        if (getSupportActionBar() != null) {
            setTitle("Send nagad");
        }

        //for read contact
        if (!hasPermission(Manifest.permission.READ_CONTACTS)) {

            // The permission request is asynchronous, so the rest of onCreate runs at once and the
            // contact button is wired whether or not permission is later granted.
            ActivityCompat.requestPermissions(MobileBankingNagadActivity.this, new String[]{Manifest.permission.READ_CONTACTS},READ_CONTACT_ITEM);
        }

        edit_text_nagad_phone_number = findViewById(R.id.edit_text_nagad_phone_number);
        nagad_amount = findViewById(R.id.nagad_amount);
        ImageButton nagad_get_contact_number = findViewById(R.id.nagad_get_contact_number);
        nagad_account_continue_button = findViewById(R.id.nagad_account_continue_button);
        CheckBox cash_id_nagad = findViewById(R.id.cash_id_nagad);
        CheckBox cash_out_nagad = findViewById(R.id.cash_out_nagad);

        progress_bar_nagad = findViewById(R.id.progress_bar_nagad);

        //dialog for show transaction fail success popup window
        failSuccessDialog = new Dialog(MobileBankingNagadActivity.this);

        //confirm window
        confirmRechargeDialog = new Dialog(MobileBankingNagadActivity.this);

        // Set before the listeners are attached, so it stays "personal" until one of the boxes
        // actually changes state, whatever the layout checks at start.
        accountType = "personal";
        //select account type
        cash_id_nagad.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checking cash_id_nagad unchecks cash_out_nagad, whose listener then sets
                // accountType back to "personal" and calls setChecked(true) on a box that is
                // already checked; an unchanged state fires no event, so the chain stops after one
                // hop.
                if(isChecked) {
                    accountType = "personal";
                    cash_out_nagad.setChecked(false);
                }
                else {
                    accountType = "agent";
                    cash_out_nagad.setChecked(true);
                }
            }
        });

        // Mirror of the listener above, so exactly one box stays checked; for example, tapping an
        // already checked cash_out_nagad unchecks it, re-checks cash_id_nagad and leaves
        // accountType as "personal".
        cash_out_nagad.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked) {
                    accountType = "agent";
                    cash_id_nagad.setChecked(false);
                }
                else {
                    accountType = "personal";
                    cash_id_nagad.setChecked(true);
                }
            }
        });
        nagad_account_continue_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Raw field text is passed on; all checking of length, prefix and range happens in
                // calculateNagadTransactionCost.
                String nagad_phone_number = edit_text_nagad_phone_number.getText().toString();
                String amount = nagad_amount.getText().toString();
                calculateNagadTransactionCost(nagad_phone_number,amount,accountType);
            }
        });


        nagad_get_contact_number.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Picking from phone rows rather than whole contacts returns a URI for a single
                // number, which pickContactNumber reads through the NUMBER column.
                Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
                startActivityForResult(intent,READ_CONTACT_ITEM);
            }
        });

    }

    /**
     * Validates the inputs in order and stops at the first failure, putting the error on the
     * offending field; only when all checks pass does it request a quote, whose success path opens
     * the confirmation dialog.
     */
    private void calculateNagadTransactionCost(String nagad_phone_number, String amount,String accountType) {
        StoreManagement storeManagement = StoreManagement.getInstance(getApplicationContext());
        String logger_token = storeManagement.getLoggerToken();


        // The length check comes first so the substring(0, 3) below cannot throw; a 10-digit entry
        // such as "0171234567" stops here.
        if (nagad_phone_number.length() != 11) {
            edit_text_nagad_phone_number.setError("Please enter valid number");
            edit_text_nagad_phone_number.requestFocus();
            return;
        }

        // Only the first three characters are compared: "01712345678" passes with "017", while
        // "02112345678" is rejected.
        String[] nagad = {"017", "013", "014", "018", "016", "015", "019"};
        String phone_prefix = nagad_phone_number.substring(0, 3);
        if (!Arrays.asList(nagad).contains(phone_prefix)) {
            // not found phone number in nagad
            edit_text_nagad_phone_number.setError("Please enter valid nagad account");
            edit_text_nagad_phone_number.requestFocus();
            return;
        }
        int nagad_amount_int;
        try {
            // The parsed value is used only for the range check below.
            nagad_amount_int = Integer.parseInt(amount);
        } catch (NumberFormatException e) {
            // empty or non-numeric amount is treated as out of range
            nagad_amount_int = 0;
        }
        // Both bounds are inclusive: 50 and 100000 pass, 49 and 100001 fail, and a blank or
        // non-numeric amount, turned into 0 above, fails too.
        if (nagad_amount_int > 100000 || nagad_amount_int < 50){
            nagad_amount.setError("Minimum 50tk. maximum 100000 Tk");
            nagad_amount.requestFocus();
            return;
        }

        // The button is hidden while the call is in flight so a second quote request cannot be
        // started; both callbacks bring it back.
        progress_bar_nagad.setVisibility(View.VISIBLE);
        nagad_account_continue_button.setVisibility(View.GONE);

        ApiInterface nagadCalculate = ApiClient.getApi().create(ApiInterface.class);

        // The amount goes out as the original text, not the parsed int, together with the logger
        // token read from StoreManagement.
        Call<TransactionCostResponse> calculateCost = nagadCalculate.calculateNagadCost(nagad_phone_number,amount,accountType,logger_token);
        calculateCost.enqueue(new Callback<TransactionCostResponse>() {
            @Override
            public void onResponse(@NonNull Call<TransactionCostResponse> call, @NonNull Response<TransactionCostResponse> response) {

                // Restored before any branching so the button returns on every response path,
                // including the toasts below.
                progress_bar_nagad.setVisibility(View.GONE);
                nagad_account_continue_button.setVisibility(View.VISIBLE);

                if (response.isSuccessful()){
                    if (response.body()!=null){
                        TransactionCostResponse transactionCostResponse = response.body();
                        // The status field in the body is checked separately from HTTP success, so
                        // a 2xx reply whose status is not 200 shows the server's message in the
                        // fail popup.
                        if (transactionCostResponse.getStatus() == 200){
                            //show confirm popup window
                            showTransactionConfirmPopupWindow(transactionCostResponse);
                        }else {

                            showTransactionFailSuccessPopup(transactionCostResponse.getMessage(),R.string.transaction_fail,R.drawable.cancel);
                        }
                    }else {
                        Toast.makeText(getApplicationContext(),"Please try later!",Toast.LENGTH_SHORT).show();
                    }
                }else {
                    Toast.makeText(getApplicationContext(),"Please try later!",Toast.LENGTH_SHORT).show();
                }



            }

            @Override
            public void onFailure(@NonNull Call<TransactionCostResponse> call, @NonNull Throwable t) {

                progress_bar_nagad.setVisibility(View.GONE);
                nagad_account_continue_button.setVisibility(View.VISIBLE);
                Toast.makeText(getApplicationContext(),"Please try again!",Toast.LENGTH_SHORT).show();

            }
        });

    }

    private void showTransactionConfirmPopupWindow(TransactionCostResponse transactionCostResponse) {

        // Setting the content view again on each quote rebuilds the dialog's views, so texts and
        // listeners from an earlier quote do not carry over.
        confirmRechargeDialog.setContentView(R.layout.transaction_confirm_popup_window);
        confirmRechargeDialog.setCanceledOnTouchOutside(false);
        ImageView closeWindowBtn =  confirmRechargeDialog.findViewById(R.id.close_confirm_window);

        closeWindowBtn.setOnClickListener(v -> {
            if(confirmRechargeDialog.isShowing()){
                confirmRechargeDialog.dismiss();
            }
        });

        TextView confirm_phone_number = confirmRechargeDialog.findViewById(R.id.confirm_phone_number);
        TextView request_amount = confirmRechargeDialog.findViewById(R.id.request_amount_transaction);
        TextView transaction_total_cost = confirmRechargeDialog.findViewById(R.id.transaction_total_cost);
        TextView transaction_commission = confirmRechargeDialog.findViewById(R.id.transaction_my_commission);
        TextView transaction_new_balance = confirmRechargeDialog.findViewById(R.id.transaction_new_balance);
        TextView mobile_operator_name  = confirmRechargeDialog.findViewById(R.id.mobile_operator_name);
        TextView recharge_type = confirmRechargeDialog.findViewById(R.id.recharge_type);
        ProgressBar loading_progressBar = confirmRechargeDialog.findViewById(R.id.progress_bar_confirm_window);

        confirm_phone_number.setText(transactionCostResponse.getPhoneNumber());
        request_amount.setText(transactionCostResponse.getAmount());
        transaction_total_cost.setText(transactionCostResponse.getCost());
        transaction_commission.setText(transactionCostResponse.getCommission());
        transaction_new_balance.setText(transactionCostResponse.getCurrentBalance());
        mobile_operator_name.setText(transactionCostResponse.getOperator());
        recharge_type.setText(transactionCostResponse.getType());

        //confirm transaction request
        Button tab_for_confirm_transaction = confirmRechargeDialog.findViewById(R.id.tab_for_confirm_transaction);
        // The confirm request is built from the values echoed in the quote response, not from the
        // edit fields, and getType from the quote is sent as the third argument.
        tab_for_confirm_transaction.setOnClickListener(v -> {
            //start confirm transaction process

            String confirmTxNumber = transactionCostResponse.getPhoneNumber();
            String confirmTxAmount = transactionCostResponse.getAmount();
            String confirmTxTypeId = transactionCostResponse.getType();
            //request for confirm transaction send load
            startConfirmTransaction(confirmTxNumber,confirmTxAmount,confirmTxTypeId,loading_progressBar,tab_for_confirm_transaction);

        });

        // The guard avoids calling show again on a dialog that is already visible.
        if (!confirmRechargeDialog.isShowing()) {
            confirmRechargeDialog.show();
        }

    }

    //show transaction (success/fail popup)
    private void showTransactionFailSuccessPopup(String text, int title, int image) {
        // title and image are resource ids, not text; failures pass R.string.transaction_fail with
        // R.drawable.cancel, and success passes R.string.transaction_success with
        // R.drawable.check.
        failSuccessDialog.setContentView(R.layout.transaction_fail_success_popup_window);
        failSuccessDialog.setCanceledOnTouchOutside(false);
        ImageView closePopupWindowImage = failSuccessDialog.findViewById(R.id.fail_success_window_close_image);
        TextView successFailTitle = failSuccessDialog.findViewById(R.id.recharge_success_fail_title);
        //set title for success and fail title
        successFailTitle.setText(getResources().getString(title));

        closePopupWindowImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                failSuccessDialog.dismiss();
            }
        });

        ImageView imageView = failSuccessDialog.findViewById(R.id.success_fail_image);
        imageView.setImageDrawable(getResources().getDrawable(image));

        TextView success_fail_text = failSuccessDialog.findViewById(R.id.success_fail_text);
        success_fail_text.setText(text);

        Button back_to_recharge_page = failSuccessDialog.findViewById(R.id.back_to_recharge_window);
        back_to_recharge_page.setOnClickListener(v -> {
            failSuccessDialog.dismiss();
        });

        // Shown without an isShowing check; the content view set above replaces whatever the
        // dialog held before.
        failSuccessDialog.show();
    }

    //Start Actual send load
    private void startConfirmTransaction(String tx_phone_number, String tx_amount, String tx_typeID, ProgressBar progress_bar_confirm_window, Button confirm_transaction_btn) {
        StoreManagement storeManagement = StoreManagement.getInstance(getApplicationContext());
        String logger_token = storeManagement.getLoggerToken();
        // Swapping the confirm button for the spinner inside the dialog keeps the transaction from
        // being confirmed twice while the request runs.
        progress_bar_confirm_window.setVisibility(View.VISIBLE);
        confirm_transaction_btn.setVisibility(View.GONE);

        ApiInterface confirmTransaction = ApiClient.getApi().create(ApiInterface.class);
        Call<GlobalServerResponse> confirmTransactionCall = confirmTransaction.confirmNagadTransaction(tx_phone_number,tx_amount,tx_typeID,logger_token);
        confirmTransactionCall.enqueue(new Callback<GlobalServerResponse>() {
            @Override
            public void onResponse(@NonNull Call<GlobalServerResponse> call, @NonNull Response<GlobalServerResponse> response) {
                progress_bar_confirm_window.setVisibility(View.GONE);
                confirm_transaction_btn.setVisibility(View.VISIBLE);

                if (response.isSuccessful()){

                    if(response.body()!=null){

                        GlobalServerResponse responseData = response.body();
                        // Only a status of 200 clears the two input fields; every other outcome
                        // leaves them filled so the user can request a new quote.
                        if (responseData.getStatus()==200){
                            //transaction confirmed
                            confirmRechargeDialog.dismiss();
                            //show success window
                            showTransactionFailSuccessPopup(responseData.getMessage(),R.string.transaction_success,R.drawable.check);
                            edit_text_nagad_phone_number.setText("");
                            nagad_amount.setText("");

                        }else {

                            // Every response and failure path dismisses the confirm dialog before
                            // showing the popup, so retrying always starts again from a fresh
                            // quote.
                            confirmRechargeDialog.dismiss();
                            showTransactionFailSuccessPopup(responseData.getMessage(),R.string.transaction_fail,R.drawable.cancel);
                        }
                    }else {

                        confirmRechargeDialog.dismiss();
                        showTransactionFailSuccessPopup("Some things went wrong.please try later",
                                R.string.transaction_fail,R.drawable.cancel);
                    }
                }else {

                    confirmRechargeDialog.dismiss();
                    showTransactionFailSuccessPopup("Some things went wrong.please try later",R.string.transaction_fail,R.drawable.cancel);
                }
            }

            @Override
            public void onFailure(@NonNull Call<GlobalServerResponse> call, @NonNull Throwable t) {
                progress_bar_confirm_window.setVisibility(View.GONE);
                confirm_transaction_btn.setVisibility(View.VISIBLE);
                confirmRechargeDialog.dismiss();
                showTransactionFailSuccessPopup("Some things went wrong.please try later",R.string.transaction_fail,R.drawable.cancel);
            }
        });


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Any result other than RESULT_OK, such as the user backing out of the picker, shows the
        // toast regardless of the request code.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case READ_CONTACT_ITEM:
                    pickContactNumber(data);
                    break;
            }
        } else {
            Toast.makeText(getApplicationContext(), "Fail to load contact", Toast.LENGTH_SHORT).show();
        }

        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Reads the first row behind the picked URI; any exception is caught and ignored, which leaves
     * the phone field unchanged.
     */
    private void pickContactNumber(Intent data) {
        try {

            Uri uri = data.getData();
            String phoneNumber = "";
            Cursor cursor = getContentResolver().query(uri, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int phoneIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                phoneNumber = cursor.getString(phoneIndex);
                // Removes a space followed by bracketed text, then every space and hyphen; for
                // example "+880 1712-345678" becomes "+8801712345678".
                phoneNumber = phoneNumber.replaceAll(" \\(.+?\\)", "").replaceAll(" ","").replaceAll("-","");
                // Keeps the last 11 characters, so the example above becomes "01712345678" and
                // matches the 11-digit check; numbers of 11 characters or fewer are kept as they
                // are.
                if (phoneNumber.length() > 11)
                    phoneNumber = phoneNumber.substring(phoneNumber.length() - 11);
                edit_text_nagad_phone_number.setText(phoneNumber);
            }
            // Closed only on the normal path, after the number has been copied into the field.
            if (cursor != null) cursor.close();

        } catch (Exception e) {

        }


    }

    //for check permission read contact
    private boolean hasPermission(String permission) {
        // Compares the granted state of the given permission against the application context,
        // returning true only for PERMISSION_GRANTED.
        return ContextCompat.checkSelfPermission(getApplicationContext(), permission) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case READ_CONTACT_ITEM:
                // Only a grant gives feedback; a denial passes silently and the contact button
                // stays active.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(MobileBankingNagadActivity.this, "Permission granted", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {

        // The Up button starts a new MainActivity with a slide-right transition instead of
        // finishing this activity, so this screen stays on the back stack.
        if (item.getItemId() == android.R.id.home) {
            startActivity(new Intent(MobileBankingNagadActivity.this, MainActivity.class));
            Animatoo.animateSlideRight(MobileBankingNagadActivity.this);
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Applied after super so the slide-right animation replaces the default closing
        // transition.
        Animatoo.animateSlideRight(MobileBankingNagadActivity.this);
    }

    /**
     * Only delegates to the superclass; no state is saved here.
     */
    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Only delegates to the superclass; no state is restored or refreshed here.
     */
    @Override
    protected void onResume() {
        super.onResume();
    }
}
