/*
 * Sends money to a bKash account in two server steps: the number, amount and account type are
 * priced first, then the priced transaction is confirmed. The continue button validates the form
 * and calls calculateBkashTransactionCost. A status 200 answer opens the confirmation dialog,
 * whose button calls startConfirmTransaction with the values the server returned. The outcome of
 * that request is shown in the shared fail or success dialog. Two checkboxes keep accountType at
 * personal or agent, and a contact picker can fill the phone field.
 */
package com.mivivik.android.sendload.ui.transaction.banking;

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

public class MobileBankingBkashActivity extends AppCompatActivity {
    private EditText edit_text_bkash_phone_number;
    private EditText bkash_amount;
    private Button bkash_account_continue_button;
    private ProgressBar progress_bar_bkash;
    private Timer timer;

    /**
     * Both dialogs are built once and reused. Each time one is shown, setContentView runs again,
     * so its views and listeners are rebound.
     */
    private Dialog failSuccessDialog;
    private Dialog confirmRechargeDialog;

    /**
     * Read when continue is tapped, not when a checkbox changes, so the value sent is the one left
     * by the last checkbox event.
     */
    private String accountType;


    /**
     * Serves as the request code both for the contacts permission request and for the contact
     * picker result.
     */
    private final int READ_CONTACT_ITEM = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mobile_banking_bkash);
        if (getSupportActionBar() != null){
            setTitle("bKash Banking");
        }

        // The permission is requested up front. The picker button below starts the picker whatever
        // the answer was.
        if (!hasPermission(Manifest.permission.READ_CONTACTS)){
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_CONTACTS},READ_CONTACT_ITEM);
        }

        edit_text_bkash_phone_number = findViewById(R.id.edit_text_bkash_phone_number);
        bkash_amount = findViewById(R.id.bkash_amount);
        ImageButton bkash_get_contact_number = findViewById(R.id.bkash_get_contact_number);
        bkash_account_continue_button = findViewById(R.id.bkash_account_continue_button);
        CheckBox cash_id_bkash = findViewById(R.id.cash_id_bkash);
        CheckBox cash_out_baksh = findViewById(R.id.cash_out_baksh);
        progress_bar_bkash = findViewById(R.id.progress_bar_bkash);
        failSuccessDialog = new Dialog(MobileBankingBkashActivity.this);
        confirmRechargeDialog = new Dialog(MobileBankingBkashActivity.this);

        // Starts as personal whatever the boxes show, until one of the checkbox listeners fires.
        accountType = "personal";

        //Customer Default Checked
        cash_id_bkash.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Each listener sets the other box to the opposite state, which fires that box's
                // listener once. Its setChecked back is a no-op because the state already matches.
                // Unchecking personal, for example, sets agent and checks the agent box; that
                // box's listener sets agent again and unchecks a box that is already unchecked.
                if (isChecked){
                    accountType = "personal";
                    cash_out_baksh.setChecked(false);
                }else {
                    accountType = "agent";
                    cash_out_baksh.setChecked(true);
                }
            }
        });

        //Agent Cash Out
        cash_out_baksh.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Mirrors the personal listener, so whichever box ends up checked decides
                // accountType.
                if (isChecked){
                    accountType = "agent";
                    cash_id_bkash.setChecked(false);
                }else {
                    accountType = "personal";
                    cash_id_bkash.setChecked(true);
                }
            }
        });

        bkash_account_continue_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String phoneNumber = edit_text_bkash_phone_number.getText().toString();
                String amount = bkash_amount.getText().toString();
                // The raw field text is passed on, and all validation happens in the called
                // method.
                calculateBkashTransactionCost(phoneNumber,amount,accountType);
            }
        });

        bkash_get_contact_number.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Picks from phone entries, so the returned URI points at a single number row.
                Intent intentContact = new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
                startActivityForResult(intentContact,READ_CONTACT_ITEM);
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Any result other than RESULT_OK, such as backing out of the picker, shows the failure
        // toast whatever the request code.
        if (resultCode == RESULT_OK){
            if (requestCode == READ_CONTACT_ITEM){
                pickContactNumber(data);
            }
        }else {
            Toast.makeText(getApplicationContext(),"Fail to load contact",Toast.LENGTH_SHORT).show();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void pickContactNumber(Intent contact){
        // Any failure while reading the contact is swallowed and leaves the phone field unchanged.
        try {
            Uri uri = contact.getData();
            Cursor cursor = getContentResolver().query(uri,null,null,null,null);
            // Only the first row is read. A null or empty cursor leaves the field as it was.
            if (cursor != null && cursor.moveToFirst()){
                int numberIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                // Removes a space followed by a bracketed part, then all spaces, then all hyphens.
                String contactNumber = cursor.getString(numberIndex).replaceAll(" \\(.+?\\)","").replaceAll(" ","").replaceAll("-","");
                // Keeps only the last 11 characters, which drops a country prefix. For example,
                // +880 1712-345678 becomes +8801712345678, which is 14 characters, and then
                // 01712345678.
                String ph = contactNumber.length() > 11 ? contactNumber.substring(contactNumber.length()-11):contactNumber;
                edit_text_bkash_phone_number.setText(ph);
            }
            if (cursor != null) cursor.close();

        }catch (Exception exception){
        }
    }

    private boolean hasPermission(String permission){
        return ContextCompat.checkSelfPermission(getApplicationContext(),permission) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only a grant is reported. A denial, or an empty result array, shows nothing.
        if (requestCode == READ_CONTACT_ITEM && grantResults.length > 0){
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED){
                Toast.makeText(this,"Permission granted",Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void calculateBkashTransactionCost(final String phoneNumber, String amount, String accountType){
        String loggerToken = StoreManagement.getInstance(getApplicationContext()).getLoggerToken();

        // The number must be exactly 11 characters and start with one of the listed
        // three-character prefixes. 01712345678 passes on 017, while 01212345678 fails on 012.
        // Checking the length first also keeps substring(0, 3) in range.
        if (phoneNumber.length() != 11) {
            edit_text_bkash_phone_number.setError("Please enter valid number");
            edit_text_bkash_phone_number.requestFocus();
            return;
        } else {
            String[] mobileRanges = {"017", "013", "014", "018", "016", "015", "019"};
            String mobileCode = phoneNumber.substring(0, 3);
            if (!Arrays.asList(mobileRanges).contains(mobileCode)) {
                edit_text_bkash_phone_number.setError("Please enter valid number");
                edit_text_bkash_phone_number.requestFocus();
                return;
            }
        }

        int amountValue;
        try {
            // The amount is parsed only for the range check. The original string, not amountValue,
            // is sent to the server, so 0100 passes as 100 but is sent as 0100.
            amountValue = Integer.parseInt(amount);
        } catch (NumberFormatException e) {
            // Empty or non-numeric input is treated as below the minimum
            amountValue = 0;
        }

        // The accepted range is 50 to 100000 inclusive.
        if (amountValue > 100000 || amountValue < 50){
            bkash_amount.setError("Minimum 50 Tk. maximum 100000 Tk");
            bkash_amount.requestFocus();
            return;
        }

        // The continue button is hidden while the request runs so it cannot be pressed again.
        // Every callback path restores it together with the progress bar.
        progress_bar_bkash.setVisibility(View.VISIBLE);
        bkash_account_continue_button.setVisibility(View.GONE);

        ApiInterface calculateTransactionService = ApiClient.getApi().create(ApiInterface.class);
        // The arguments go in the order phone, amount, type, then token.
        Call<TransactionCostResponse> transactionCostCall = calculateTransactionService.calculateBkashCost(phoneNumber,amount,accountType,loggerToken);
        transactionCostCall.enqueue(new Callback<TransactionCostResponse>() {
            @Override
            public void onResponse(@NonNull Call<TransactionCostResponse> call, @NonNull Response<TransactionCostResponse> response) {
                progress_bar_bkash.setVisibility(View.GONE);
                bkash_account_continue_button.setVisibility(View.VISIBLE);

                if (response.isSuccessful()){
                    if (response.body() != null){
                        TransactionCostResponse transactionCostResponse = response.body();
                        // A body status other than 200 is the server declining, and its message
                        // goes to the fail popup. HTTP errors and empty bodies only show a toast.
                        if (transactionCostResponse.getStatus() == 200){
                            showTransactionConfirmPopupWindow(transactionCostResponse);
                        }else {
                            showTransactionFailSuccessPopup(transactionCostResponse.getMessage(), R.string.transaction_fail,R.drawable.cancel);
                        }

                    }else {
                        Toast.makeText(getApplicationContext(),"Please try again!",Toast.LENGTH_SHORT).show();
                    }
                }else {
                    Toast.makeText(getApplicationContext(),"Please try again!",Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(@NonNull Call<TransactionCostResponse> call, @NonNull Throwable t) {
                progress_bar_bkash.setVisibility(View.GONE);
                bkash_account_continue_button.setVisibility(View.VISIBLE);
                Toast.makeText(getApplicationContext(),"Please try again!",Toast.LENGTH_SHORT).show();
            }
        });

    }

    /*Transaction Confirmation Popup window */

    private void showTransactionConfirmPopupWindow(final TransactionCostResponse transactionCostResponse){
        // Setting the layout again replaces the dialog's views, so the lookups and listeners below
        // bind to the fresh ones.
        confirmRechargeDialog.setContentView(R.layout.transaction_confirm_popup_window);
        // Touching outside does not close the dialog. The close image or a finished confirm
        // request does.
        confirmRechargeDialog.setCanceledOnTouchOutside(false);

        final ImageView close_confirm_window = confirmRechargeDialog.findViewById(R.id.close_confirm_window);
        close_confirm_window.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (confirmRechargeDialog.isShowing()){
                    confirmRechargeDialog.dismiss();
                }
            }
        });

        /*Show Data on Popup Window*/
        TextView confirm_phone_number = confirmRechargeDialog.findViewById(R.id.confirm_phone_number);
        TextView request_amount_transaction = confirmRechargeDialog.findViewById(R.id.request_amount_transaction);
        TextView transaction_total_cost = confirmRechargeDialog.findViewById(R.id.transaction_total_cost);
        TextView transaction_my_commission = confirmRechargeDialog.findViewById(R.id.transaction_my_commission);
        TextView transaction_new_balance = confirmRechargeDialog.findViewById(R.id.transaction_new_balance);
        TextView mobile_operator_name = confirmRechargeDialog.findViewById(R.id.mobile_operator_name);
        TextView recharge_type = confirmRechargeDialog.findViewById(R.id.recharge_type);

        // All displayed values come from the cost response, not from the form fields.
        confirm_phone_number.setText(transactionCostResponse.getPhoneNumber());
        request_amount_transaction.setText(transactionCostResponse.getAmount());
        transaction_total_cost.setText(transactionCostResponse.getCost());
        transaction_my_commission.setText(transactionCostResponse.getCommission());
        transaction_new_balance.setText(transactionCostResponse.getCurrentBalance());
        mobile_operator_name.setText(transactionCostResponse.getOperator());
        recharge_type.setText(transactionCostResponse.getType());

        final ProgressBar progress_bar_confirm_window = confirmRechargeDialog.findViewById(R.id.progress_bar_confirm_window);
        final Button tab_for_confirm_transaction = confirmRechargeDialog.findViewById(R.id.tab_for_confirm_transaction);
        tab_for_confirm_transaction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The confirmation sends the phone, amount and type returned by the server. Edits
                // made to the form after pricing therefore do not change this request.
                String phone_number = transactionCostResponse.getPhoneNumber();
                String amount = transactionCostResponse.getAmount();
                String type = transactionCostResponse.getType();
                startConfirmTransaction(phone_number,amount,type,progress_bar_confirm_window,tab_for_confirm_transaction);
            }
        });

        if (!confirmRechargeDialog.isShowing()){
            confirmRechargeDialog.show();
        }
    }

    /*Start Confirm Transaction with HTTP Request*/
    private void startConfirmTransaction(String phone_number, String amount, String type, final ProgressBar progressBar, final Button button){
        String loggerToken = StoreManagement.getInstance(getApplicationContext()).getLoggerToken();

        // The confirm button is hidden while the request runs, for the same reason as the continue
        // button, and every callback restores it.
        progressBar.setVisibility(View.VISIBLE);
        button.setVisibility(View.GONE);
        ApiInterface confirmTransactionService = ApiClient.getApi().create(ApiInterface.class);
        Call<GlobalServerResponse> confirm_transaction_call = confirmTransactionService.confirmBkashTransaction(phone_number,amount,type,loggerToken);
        confirm_transaction_call.enqueue(new Callback<GlobalServerResponse>() {
            @Override
            public void onResponse(@NonNull Call<GlobalServerResponse> call, @NonNull Response<GlobalServerResponse> response) {
                progressBar.setVisibility(View.GONE);
                button.setVisibility(View.VISIBLE);
                if (response.isSuccessful()){
                    if (response.body() != null){
                        GlobalServerResponse globalServerResponse = response.body();
                        // Every outcome closes the confirmation dialog before opening the result
                        // popup, so the two never stack. Only status 200 also clears the form.
                        if (globalServerResponse.getStatus() == 200){
                            confirmRechargeDialog.dismiss();
                            showTransactionFailSuccessPopup(globalServerResponse.getMessage(),R.string.transaction_success,R.drawable.check);
                            edit_text_bkash_phone_number.setText("");
                            bkash_amount.setText("");
                        }else {
                            confirmRechargeDialog.dismiss();
                            showTransactionFailSuccessPopup(globalServerResponse.getMessage(), R.string.transaction_fail,R.drawable.cancel);
                        }

                    }else {
                        confirmRechargeDialog.dismiss();
                        showTransactionFailSuccessPopup("Some things went wrong.please try again", R.string.transaction_fail,R.drawable.cancel);
                    }
                }else {
                    confirmRechargeDialog.dismiss();
                    showTransactionFailSuccessPopup("Some things went wrong.please try again", R.string.transaction_fail,R.drawable.cancel);
                }
            }

            @Override
            public void onFailure(@NonNull Call<GlobalServerResponse> call, @NonNull Throwable t) {
                progressBar.setVisibility(View.GONE);
                button.setVisibility(View.VISIBLE);
                confirmRechargeDialog.dismiss();
                showTransactionFailSuccessPopup("Some things went wrong.please try again", R.string.transaction_fail,R.drawable.cancel);
            }
        });
    }

    /*Transaction Confirm Success or Fail Show Popup Window.*/

    private void showTransactionFailSuccessPopup(final String failSuccessMessage, int popupType, int image){
        // popupType is a string resource id used for the title, and image is a drawable id.
        // Callers therefore pass R.string and R.drawable values.
        failSuccessDialog.setContentView(R.layout.transaction_fail_success_popup_window);
        failSuccessDialog.setCanceledOnTouchOutside(false);

        /*Change Heading Text*/
        TextView recharge_success_fail_title = failSuccessDialog.findViewById(R.id.recharge_success_fail_title);
        recharge_success_fail_title.setText(getResources().getString(popupType));

        /*Close Popup Window on Click*/
        ImageView success_fail_window_close_image = failSuccessDialog.findViewById(R.id.fail_success_window_close_image);
        // Both the close image and the back button only dismiss the popup, and the form underneath
        // keeps its state.
        success_fail_window_close_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                failSuccessDialog.dismiss();
            }
        });

        /*Set Popup Image*/
        ImageView success_fail_image = failSuccessDialog.findViewById(R.id.success_fail_image);
        success_fail_image.setImageDrawable(getResources().getDrawable(image));

        /*Set Popup Massage*/
        TextView success_fail_text = failSuccessDialog.findViewById(R.id.success_fail_text);
        success_fail_text.setText(failSuccessMessage);

        /*Dismiss Pop Quick*/
        Button back_to_recharge_window = failSuccessDialog.findViewById(R.id.back_to_recharge_window);
        back_to_recharge_window.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                failSuccessDialog.dismiss();
            }
        });

        failSuccessDialog.show();
    }

    @Override
    protected void onPause() {
        super.onPause();
        
    }

    @Override
    protected void onResume() {
        super.onResume();
        
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home starts MainActivity with a new intent and slides right, rather than finishing this
        // screen.
        if (item.getItemId() == android.R.id.home){
            startActivity(new Intent(this, MainActivity.class));
            Animatoo.animateSlideRight(this);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The slide is called after super so that it applies to the finishing transition.
        Animatoo.animateSlideRight(this);
    }
}
