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
import java.util.List;
import java.util.Timer;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MobileBankingRocketActivity extends AppCompatActivity {
    private EditText edit_text_rocket_phone_number, rocket_amount;
    private Button rocket_banking_continue_button;
    private String accountType;
    private Dialog failSuccessDialog, confirmRechargeDialog;
    private ProgressBar progress_bar_rocket;
    /**
     * The same code, 1, serves as both the contact-permission request code and the contact-picker
     * request code.
     */
    private final int READ_CONTACT_ITEM = 1;
    private Timer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mobile_banking_rocket);


//        get support action bar
        if (getSupportActionBar() != null) {
//            set activity title
            setTitle("Rocket Banking");
        }

        //check the permission of reading contact
        if (!hasPermission(Manifest.permission.READ_CONTACTS))
            ActivityCompat.requestPermissions(MobileBankingRocketActivity.this, new String[]{Manifest.permission.READ_CONTACTS}, READ_CONTACT_ITEM);


//        create a failed success popup window
        failSuccessDialog = new Dialog(this);
//        create confirm recharge popup window
        this.confirmRechargeDialog = new Dialog(this);

//        find recharge phone number element
        edit_text_rocket_phone_number = findViewById(R.id.edit_text_rocket_phone_number);

//        find recharge amount element
        rocket_amount = findViewById(R.id.rocket_amount);

//        find recharge continue button
        rocket_banking_continue_button = findViewById(R.id.rocket_banking_continue_button);

//        find progress bar for recharge
        progress_bar_rocket = findViewById(R.id.progress_bar_rocket);

//        find recharge cash in and cash out checkbox
        CheckBox rocket_cash_in_recharge = findViewById(R.id.rocket_cash_in_recharge);
        CheckBox rocket_cash_out = findViewById(R.id.rocket_cash_out);

        ImageButton get_contact_number = findViewById(R.id.rocket_get_contact_number);

//        set default account type
        accountType = "personal";

//        bind on check checkbox listener
        rocket_cash_in_recharge.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The two listeners keep exactly one box checked, because unchecking one box
                // checks the other. setChecked only notifies when the state really changes, so the
                // calls between the listeners stop after one round. For example, checking cash out
                // sets "agent" and unchecks cash in. Cash in's listener then sets "agent" again
                // and calls setChecked(true) on a box already checked, which fires nothing.
                if (isChecked) {
                    accountType = "personal";
                    rocket_cash_out.setChecked(false);
                } else {
                    accountType = "agent";
                    rocket_cash_out.setChecked(true);
                }
            }
        });

//        bind on check checkbox listener
        rocket_cash_out.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // This mirrors the cash-in listener. Whichever listener runs last decides
                // accountType, and both sides agree on the value.
                if (isChecked) {
                    accountType = "agent";
                    rocket_cash_in_recharge.setChecked(false);
                } else {
                    accountType = "personal";
                    rocket_cash_in_recharge.setChecked(true);
                }
            }
        });

//        bind on click listener
        rocket_banking_continue_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
//                get phone number and amount
                String phoneNumber = edit_text_rocket_phone_number.getText().toString();
                String amount = rocket_amount.getText().toString();

//                calculate transaction cost
                calculateRocketTransactionCost(phoneNumber, amount, accountType);
            }
        });

//        bind on click listener
        get_contact_number.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Picking from the phone-number content URI returns a URI to a single phone row,
                // which is why the NUMBER column can be read from it.
                Intent contactIntent = new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
                startActivityForResult(contactIntent, READ_CONTACT_ITEM);

            }
        });
    }

    /**
     * This method will get mobile number from contact list and fill the number in the phone number place.
     *
     * @param requestCode int request code
     * @param resultCode  int result code
     * @param data        Intent type input data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Any non-OK result, such as backing out of the picker, shows the failure toast whatever
        // the request code was.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case READ_CONTACT_ITEM:
                    pickContactNumber(data);
                    break;
            }
        } else {
            Toast.makeText(getApplicationContext(), "Fail to load contact", Toast.LENGTH_SHORT).show();
        }
        // The base class still receives every result after the local handling.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * This method will populate auto receiver mobile number field
     *
     * @param data input data
     */
    private void pickContactNumber(Intent data) {
        String mobileNumber = null;

        // Any exception here, including one caused by a null intent or URI, is swallowed and
        // leaves the phone field unchanged.
        try {
            Uri uri = data.getData();
            Cursor phones = getContentResolver().query(uri, null, null, null, null);
            // The field is filled only when the query returns at least one row.
            if (phones != null && phones.moveToFirst()) {
                int numberColumnIndex = phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                mobileNumber = phones.getString(numberColumnIndex);
                // Strips a parenthesised suffix that follows a space, then all spaces and dashes.
                // For example, "+880 1712-345678" becomes "+8801712345678".
                mobileNumber = mobileNumber.replaceAll(" \\(.+?\\)", "");
                mobileNumber = mobileNumber.replaceAll(" ", "");
                mobileNumber = mobileNumber.replaceAll("-", "");

                // Keeps only the last 11 characters. For example, the 14-character
                // "+8801712345678" becomes "01712345678", which drops any leading country code.
                if (mobileNumber.length() > 11) {
                    mobileNumber = mobileNumber.substring((mobileNumber.length() - 11));
                }

                edit_text_rocket_phone_number.setText(mobileNumber);
            }
            if (phones != null) phones.close();

        } catch (Exception e) {
        }
    }

    /**
     * This method checks whether the given permission is granted.
     *
     * @param permission permission type
     * @return boolean value
     */
    private boolean hasPermission(String permission) {
        return ContextCompat.checkSelfPermission(getApplicationContext(), permission) == PackageManager.PERMISSION_GRANTED;
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A denied permission shows nothing.
        if (requestCode == READ_CONTACT_ITEM) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, "Permission granted", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * This method will calculate the cost of a rocket transaction with phone number, amount.
     *
     * @param phoneNumber   receiver rocket number
     * @param amount        transfer amount
     * @param accountType   account type may be agent or personal
     */
    private void calculateRocketTransactionCost(final String phoneNumber, final String amount, String accountType) {
        // The session token is read on each call and sent along with the cost request.
        String sessionToken = StoreManagement.getInstance(getApplicationContext()).getLoggerToken();
        // The number must be exactly 12 characters long. Checking this first also guarantees that
        // substring(0, 3) below cannot go out of range.
        if (phoneNumber.length() != 12) {
            edit_text_rocket_phone_number.setError("Please enter valid number");
            edit_text_rocket_phone_number.requestFocus();
            return;
        }
        String[] array = {"017", "013", "014", "018", "016", "015", "019"};
        List<String> arraylist = Arrays.asList(array);
        String startNumber = phoneNumber.substring(0, 3);
        // The first three characters must match one of the listed prefixes. Otherwise the field
        // shows an error and no request is sent.
        if (!arraylist.contains(startNumber)) {
            edit_text_rocket_phone_number.setError("Please enter valid number");
            edit_text_rocket_phone_number.requestFocus();
            return;
        }

        int amountValue;
        try {
            // The amount is parsed only for the range check. The request still sends the raw
            // string, so "0100" passes as 100 but "0100" is what goes out. Text with spaces or
            // decimals fails to parse and ends up as 0.
            amountValue = Integer.parseInt(amount);
        } catch (NumberFormatException e) {
//            a non-numeric amount falls into the range error below
            amountValue = 0;
        }
        // Both bounds are inclusive: 50 and 100000 pass, and 49 or 100001 are rejected before any
        // request is made.
        if (!(amountValue <= 100000 && amountValue >= 50)) {
            rocket_amount.setError("Minimum 50 Tk. maximum 100000 Tk.");
            rocket_amount.requestFocus();
            return;
        }

//        show progress bar
        progress_bar_rocket.setVisibility(View.VISIBLE);

//        hide continue button
        rocket_banking_continue_button.setVisibility(View.GONE);

        // The call runs asynchronously. The continue button stays hidden until one of the
        // callbacks brings it back, so the user cannot start a second cost request while one is in
        // flight.
        ApiClient.getApi().create(ApiInterface.class).rocketTransactionCalculateCost(phoneNumber, amount, accountType, sessionToken).enqueue(new Callback<TransactionCostResponse>() {
            @Override
            public void onResponse(@NonNull Call<TransactionCostResponse> call, @NonNull Response<TransactionCostResponse> response) {
                // The progress bar and button are restored before the response is inspected. This
                // way every outcome, success or not, re-enables the form.
                progress_bar_rocket.setVisibility(View.GONE);
                rocket_banking_continue_button.setVisibility(View.VISIBLE);
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        TransactionCostResponse transactionCostResponse = response.body();
                        // An HTTP success with a body can still carry a failure status in the
                        // body. Anything other than 200 shows the server's message in the fail
                        // popup.
                        if (transactionCostResponse.getStatus() == 200) {
                            showTransactionConfirmPopupWindow(transactionCostResponse);
                        } else
                            showTransactionFailSuccessPopup(transactionCostResponse.getMessage(), R.string.transaction_fail, R.drawable.cancel);
                    } else {
                        Toast.makeText(getApplicationContext(), "Please try again!", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "Please try again!", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(@NonNull Call<TransactionCostResponse> call, @NonNull Throwable t) {
//                hide progress bar
                progress_bar_rocket.setVisibility(View.GONE);
                rocket_banking_continue_button.setVisibility(View.VISIBLE);
                Toast.makeText(getApplicationContext(), "Please try again!", Toast.LENGTH_SHORT).show();

            }
        });
    }

    /**
     * This method will show transaction confirm popup window
     *
     * @param transactionCostResponse transaction cost response object
     */
    private void showTransactionConfirmPopupWindow(final TransactionCostResponse transactionCostResponse) {
//        set contents view
        confirmRechargeDialog.setContentView(R.layout.transaction_confirm_popup_window);
//        set popup window not cancellable
        confirmRechargeDialog.setCanceledOnTouchOutside(false);
//        find close image button
        ImageView close_confirm_window = confirmRechargeDialog.findViewById(R.id.close_confirm_window);
//        bind on click listener
        close_confirm_window.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The check keeps a tap on the close icon harmless when the dialog is already
                // gone.
                if (confirmRechargeDialog.isShowing()) {
                    confirmRechargeDialog.dismiss();
                }
            }
        });

//        find confirm phone number
        TextView confirm_phone_number = confirmRechargeDialog.findViewById(R.id.confirm_phone_number);
//        set phone number
        confirm_phone_number.setText(transactionCostResponse.getPhoneNumber());

//        find transaction amount
        TextView request_amount_transaction = confirmRechargeDialog.findViewById(R.id.request_amount_transaction);
//        set request amount
        request_amount_transaction.setText(transactionCostResponse.getAmount());

//        find total cost of transaction
        TextView transaction_total_cost = confirmRechargeDialog.findViewById(R.id.transaction_total_cost);
//        set total cost
        transaction_total_cost.setText(transactionCostResponse.getCost());

//        find my commission for transaction
        TextView transaction_my_commission = confirmRechargeDialog.findViewById(R.id.transaction_my_commission);
//        set my commission
        transaction_my_commission.setText(transactionCostResponse.getCommission());

//        find new balance after transaction
        TextView transaction_new_balance = confirmRechargeDialog.findViewById(R.id.transaction_new_balance);
//        set new balance
        transaction_new_balance.setText(transactionCostResponse.getCurrentBalance());

//        find mobile operator name
        TextView mobile_operator_name = confirmRechargeDialog.findViewById(R.id.mobile_operator_name);
//        set operator name
        mobile_operator_name.setText(transactionCostResponse.getOperator());

//        find recharge type
        TextView recharge_type = confirmRechargeDialog.findViewById(R.id.recharge_type);
//        set recharge type
        recharge_type.setText(transactionCostResponse.getType());

//        find progress bar for confirm transaction
        final ProgressBar progress_bar_confirm_window = confirmRechargeDialog.findViewById(R.id.progress_bar_confirm_window);

//        find confirm button
        final Button tab_for_confirm_transaction = confirmRechargeDialog.findViewById(R.id.tab_for_confirm_transaction);
//        bind on click listener
        tab_for_confirm_transaction.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // The confirm request sends the phone, amount and type from the server's cost
                // response, not the form fields or the local accountType. Edits made after the
                // cost was calculated do not change what gets confirmed.
                String phone = transactionCostResponse.getPhoneNumber();
                String amount = transactionCostResponse.getAmount();
                String type = transactionCostResponse.getType();

//                start confirm transaction
                startConfirmTransaction(phone, amount, type, progress_bar_confirm_window, tab_for_confirm_transaction);
            }
        });

//        check the confirm window not shown
        if (!confirmRechargeDialog.isShowing())
            confirmRechargeDialog.show();
    }

    /**
     * This method will confirm the rocket transaction
     *
     * @param phoneNumber                   receiver rocket number
     * @param amount                        transfer amount
     * @param type                          account type may be agent or personal
     * @param confirm_rocket_progress_bar    progress bar for show confirm transaction progress
     * @param tab_for_confirm_rocket_button  confirm button for confirm transfer money.
     */
    private void startConfirmTransaction(String phoneNumber, String amount, String type, final ProgressBar confirm_rocket_progress_bar, final Button tab_for_confirm_rocket_button) {
        // The token is read again here, so the confirm request uses whatever token is stored at
        // the moment the user confirms.
        String sessionToken = StoreManagement.getInstance(getApplicationContext()).getLoggerToken();
//        show confirm progress bar
        confirm_rocket_progress_bar.setVisibility(View.VISIBLE);
//        hide confirm button
        tab_for_confirm_rocket_button.setVisibility(View.GONE);

//        get API object
        ApiClient.getApi().create(ApiInterface.class).rocketConfirmTransaction(phoneNumber, amount, type, sessionToken).enqueue(new Callback<GlobalServerResponse>() {
            @Override
            public void onResponse(@NonNull Call<GlobalServerResponse> call, @NonNull Response<GlobalServerResponse> response) {
//                hide progress bar
                confirm_rocket_progress_bar.setVisibility(View.GONE);
//                show confirm button
                tab_for_confirm_rocket_button.setVisibility(View.VISIBLE);
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        GlobalServerResponse globalResponse = response.body();
                        if (globalResponse.getStatus() == 200) {
                            // The confirm dialog is dismissed on every outcome, so retrying needs
                            // a fresh cost calculation from the continue button.
                            confirmRechargeDialog.dismiss();
                            showTransactionFailSuccessPopup(globalResponse.getMessage(), R.string.transaction_success, R.drawable.check);

                            // The form is cleared only after a confirmed 200 status. On any
                            // failure the entered values stay for the next attempt.
                            edit_text_rocket_phone_number.setText("");
                            rocket_amount.setText("");
                        } else {
                            confirmRechargeDialog.dismiss();
                            showTransactionFailSuccessPopup(globalResponse.getMessage(), R.string.transaction_fail, R.drawable.cancel);
                        }
                    } else {
                        confirmRechargeDialog.dismiss();
                        showTransactionFailSuccessPopup("Some things went wrong.please try again", R.string.transaction_fail, R.drawable.cancel);
                    }
                } else {
                    confirmRechargeDialog.dismiss();
                    showTransactionFailSuccessPopup("Some things went wrong.please try again", R.string.transaction_fail, R.drawable.cancel);
                }
            }

            @Override
            public void onFailure(@NonNull Call<GlobalServerResponse> call, @NonNull Throwable t) {
//                hide progress bar
                confirm_rocket_progress_bar.setVisibility(View.GONE);
//                show confirm button
                tab_for_confirm_rocket_button.setVisibility(View.VISIBLE);
                confirmRechargeDialog.dismiss();
                showTransactionFailSuccessPopup("Some things went wrong.please try again", R.string.transaction_fail, R.drawable.cancel);
            }
        });
    }

    /**
     * This method will show failed and success window for transaction
     *
     * @param message     message to show
     * @param result      string resource for success or failed
     * @param status_icon drawable resource for success or failed
     */
    private void showTransactionFailSuccessPopup(String message, int result, int status_icon) {
        //        set content view for fail or success window
        failSuccessDialog.setContentView(R.layout.transaction_fail_success_popup_window);
//        set dialog not cancelable on touch outside
        failSuccessDialog.setCanceledOnTouchOutside(false);
//        find transaction result
        TextView recharge_success_fail_title = failSuccessDialog.findViewById(R.id.recharge_success_fail_title);
//        set result to result field
        recharge_success_fail_title.setText(getResources().getString(result));
//        find close image view
        ImageView fail_success_window_close_image = failSuccessDialog.findViewById(R.id.fail_success_window_close_image);
//        bind on click listener
        fail_success_window_close_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                failSuccessDialog.dismiss();
            }
        });

//        find fail or success icon
        ImageView success_fail_image = failSuccessDialog.findViewById(R.id.success_fail_image);
//        set image
        success_fail_image.setImageDrawable(getResources().getDrawable(status_icon));
//        find success or fail text element
        TextView success_fail_text = failSuccessDialog.findViewById(R.id.success_fail_text);
//        set message to text element
        success_fail_text.setText(message);
//        find back to transaction tab button
        Button back_to_recharge_window = failSuccessDialog.findViewById(R.id.back_to_recharge_window);
//        bind on click listener
        back_to_recharge_window.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                failSuccessDialog.dismiss();
            }
        });
        // The dialog object is reused. setContentView replaces its layout on each call, so the
        // texts and click listeners are bound again every time before it is shown.
        failSuccessDialog.show();
    }

//    action bar back button
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == android.R.id.home) {
            // The slide animation must be requested right after startActivity so it applies to
            // this transition.
            startActivity(new Intent(this, MainActivity.class));
            Animatoo.animateSlideRight(this);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

//    overridden back button
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The animation follows super.onBackPressed so it applies to the closing transition.
        Animatoo.animateSlideRight(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
