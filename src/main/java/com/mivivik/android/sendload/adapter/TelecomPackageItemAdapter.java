/*
 * Shows a list of telecom packages and runs a two-step purchase for the one the user taps. A row's
 * buy button opens a shared entry dialog, where the user types a number or picks one from
 * contacts. Continue checks the number against the operator's prefixes and asks the server for the
 * cost. A status-200 reply replaces the entry dialog with a confirm dialog built from that reply,
 * and confirming sends the transaction, with each outcome shown in a shared result popup. The
 * three dialogs and the phone field are adapter fields shared by all rows, and a picked contact
 * reaches the field only through onActivityResult.
 */
package com.mivivik.android.sendload.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mivivik.android.sendload.R;
import com.mivivik.android.sendload.api.ApiClient;
import com.mivivik.android.sendload.api.ApiInterface;
import com.mivivik.android.sendload.data.model.GlobalServerResponse;
import com.mivivik.android.sendload.data.model.transactions.PackageEntity;
import com.mivivik.android.sendload.data.model.transactions.TransactionCostResponse;
import com.mivivik.android.sendload.library.StoreManagement;

import java.util.Arrays;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TelecomPackageItemAdapter extends RecyclerView.Adapter<TelecomPackageItemAdapter.TelecomItemHolder> {

    /**
     * Request code sent with the contact pick intent and matched in onActivityResult to tell that
     * result apart from others.
     */
    private final static int READ_CONTACT_ITEM = 1;

    private Context context;
    private List<PackageEntity> packageEntityList;
    /**
     * Entry, result and confirm dialogs shared by every row; each show call re-runs
     * setContentView, so views and listeners are rebuilt for the package or response at hand.
     */
    private Dialog dialog, failSuccessDialog, confirmRechargeDialog;
    /**
     * Picks the allowed number prefixes in calculateTransactionCost; any value other than the four
     * codes listed there falls to the default prefix set.
     */
    private String operator;


    public TelecomPackageItemAdapter(Context context, List<PackageEntity> packageEntityList, String operator) {
        this.context = context;
        this.packageEntityList = packageEntityList;
        this.operator = operator;
    }

    @NonNull
    @Override
    public TelecomItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate( R.layout.recharge_package_showing_item_layout, null);
        // Every new holder replaces all three dialogs on this context, so later popups use the
        // instances made by the most recently created holder.
        dialog = new Dialog(context);
        failSuccessDialog = new Dialog(context);
        confirmRechargeDialog = new Dialog(context);
        return new TelecomItemHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull TelecomItemHolder holder, int position) {
        holder.package_title.setText( packageEntityList.get(position).getTitle() );
        holder.package_content.setText( packageEntityList.get(position).getDescription() );
        // The amount is printed with a suffix, e.g. amount "49" gives "49 Tk.".
        holder.package_content_price.setText( String.format("%s Tk.", packageEntityList.get(position).getAmount() ));
        // The position is captured at bind time, and title, amount and description are read from
        // the list for that position when the button is tapped.
        holder.package_buy_button.setOnClickListener(view -> showDialog(
                packageEntityList.get(position).getAmount(),
                packageEntityList.get(position).getTitle(),
                packageEntityList.get(position).getDescription()
        ));
    }

    @Override
    public int getItemCount() {
        return packageEntityList.size();
    }

    /**
     * Looks up the row's views once per inflated row, so binding only sets text and the click
     * listener.
     */
    public class TelecomItemHolder extends RecyclerView.ViewHolder {

        TextView package_title, package_content, package_content_price;
        Button package_buy_button;

        public TelecomItemHolder(@NonNull View itemView) {
            super(itemView);

            package_title = itemView.findViewById( R.id.package_title );
            package_content = itemView.findViewById( R.id.package_content );
            package_content_price = itemView.findViewById( R.id.package_content_price );
            package_buy_button = itemView.findViewById( R.id.package_buy_button );
        }
    }

    /**
     * Checks the typed number locally, then requests the cost from the server; errors go on the
     * given view, and the button and progress bar are swapped while the call runs.
     */
    private void calculateTransactionCost(String phoneNumber, String amount, String type, TextView textView, ProgressBar progressBar, Button button) {
        // The stored login token is sent with the cost request.
        String userToken = StoreManagement.getInstance( context ).getLoggerToken();
        int phoneNumberLength = phoneNumber.length();
        // The length check runs before the prefix check, so substring(0, 3) below never sees a
        // string shorter than three characters.
        if (phoneNumberLength != 11) {
            textView.setError( "Please enter valid number" );
            textView.requestFocus();
            return;
        }
        String [] numberSliceArray;
        // Example: operator "bl" allows "014" and "019", so "01912345678" passes and "01712345678"
        // is rejected with the same error as a wrong length.
        switch (operator) {
            case "gp":
                numberSliceArray = new String[]{"017", "013"};
                break;

            case "rb":
                numberSliceArray = new String[]{"018"};
                break;

            case "bl":
                numberSliceArray = new String[]{"014", "019"};
                break;

            case "ar":
                numberSliceArray = new String[]{"016"};
                break;

            default:
                numberSliceArray = new String[]{"015"};
                break;

        }

        String userNumberPrefix = phoneNumber.substring( 0, 3 );

        if(!Arrays.asList( numberSliceArray ).contains( userNumberPrefix )){
            textView.setError( "Please enter valid number" );
            textView.requestFocus();
            return;
        }

        // The button stays hidden until a callback runs, so it can't be pressed again mid-request;
        // both callbacks bring it back.
        progressBar.setVisibility( View.VISIBLE );
        button.setVisibility( View.GONE );
        ApiInterface apiInterface = ApiClient.getApi().create( ApiInterface.class );
        Call<TransactionCostResponse> call = apiInterface.calculateTransactionCost( phoneNumber, amount, type, userToken );
        call.enqueue( new Callback<TransactionCostResponse>() {
            @Override
            public void onResponse(@NonNull Call<TransactionCostResponse> call, @NonNull Response<TransactionCostResponse> response) {
                progressBar.setVisibility( View.GONE );
                button.setVisibility( View.VISIBLE );
                // Only a successful HTTP reply with a body and status 200 moves on to
                // confirmation; a non-200 status shows the server's message in the fail popup, and
                // an error or empty body only shows a toast.
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        TransactionCostResponse transactionCostResponse = response.body();
                        if (transactionCostResponse.getStatus() == 200) {
                            // The entry dialog is closed only on the way to the confirm dialog, so
                            // after a failure it stays open for another try.
                            if (dialog.isShowing()){
                                dialog.dismiss();
                            }
                            // confirm transaction
                            showTransactionConfirmPopupWindow( transactionCostResponse );
                        } else {
                            showTransactionFailSuccessPopup( transactionCostResponse.getMessage(), R.string.transaction_fail, R.drawable.cancel );
                        }
                    }
                    else {
                        Toast.makeText( context, "Please try again!",Toast.LENGTH_SHORT ).show();
                    }
                } else {
                    Toast.makeText( context, "Please try again!",Toast.LENGTH_LONG ).show();
                }
            }

            @Override
            public void onFailure(@NonNull Call<TransactionCostResponse> call, @NonNull Throwable t) {
                progressBar.setVisibility( View.GONE );
                button.setVisibility( View.VISIBLE );
                Toast.makeText( context, "Please try again!",Toast.LENGTH_SHORT ).show();
            }
        } );
    }

    // Phone number input of the package dialog
    EditText edit_text_recharge_phone_number;

    /**
     * The cast needs the context to be an Activity; the chosen contact comes back to that
     * Activity, not to this adapter.
     */
    private void callContactPicker() {
        Intent cIntent = new Intent( Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI );
        ((Activity)context).startActivityForResult( cIntent, READ_CONTACT_ITEM );
    }

    /**
     * Fills the shared entry dialog for one package, with close, contact-pick and continue
     * actions.
     */
    private void showDialog( String rechargeAmount, String packageTitle, String description ){
        dialog.setContentView( R.layout.package_recharge_layout_dialog );
        dialog.setCanceledOnTouchOutside( false );

        // Kept in a field so pickContactNumber can write a picked number into the dialog now
        // shown.
        edit_text_recharge_phone_number = dialog.findViewById( R.id.edit_text_recharge_phone_number );

        TextView package_dial_title = dialog.findViewById( R.id.package_dial_title );
        package_dial_title.setText( packageTitle );

        ImageView package_recharge_dialog_close = dialog.findViewById( R.id.package_recharge_dialog_close );
        package_recharge_dialog_close.setOnClickListener( v -> {
            if (dialog.isShowing()) dialog.dismiss();
        } );

        ProgressBar dialog_recharge_progressbar = dialog.findViewById( R.id.dialog_recharge_progressbar );

        ImageButton pick_phone_number_from_contact = dialog.findViewById( R.id.package_get_contact_number );
        pick_phone_number_from_contact.setOnClickListener( v1 -> callContactPicker() );

        TextView package_recharge_amount_dialog_text = dialog.findViewById( R.id.package_recharge_amount_dialog_text );
        package_recharge_amount_dialog_text.setText( String.format("Package amount: %s", rechargeAmount) );

        TextView package_dialog_description = dialog.findViewById( R.id.package_dialog_description );
        package_dialog_description.setText( description );

        Button package_recharge_continue_button = dialog.findViewById( R.id.package_recharge_continue_button );
        package_recharge_continue_button.setOnClickListener( v -> {
            // The number is read when continue is tapped, and the type sent is always "prepaid".
            calculateTransactionCost( edit_text_recharge_phone_number.getText().toString(), rechargeAmount, "prepaid", edit_text_recharge_phone_number, dialog_recharge_progressbar, package_recharge_continue_button );

        } );
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * Sends the confirmed transaction; every outcome closes the confirm dialog and shows the
     * result popup.
     */
    private void startConfirmTransaction(String phoneNumber, String amount, String rechargeType, int verified, ProgressBar progressBar, Button button) {

        String userToken = StoreManagement.getInstance( context ).getLoggerToken();


        progressBar.setVisibility( View.VISIBLE );
        button.setVisibility( View.GONE );

        ApiInterface apiInterface = ApiClient.getApi().create( ApiInterface.class );
        Call<GlobalServerResponse> call = apiInterface.transactionConfirm( phoneNumber, amount, rechargeType, userToken, verified );
        call.enqueue( new Callback<GlobalServerResponse>() {
            @Override
            public void onResponse(@NonNull Call<GlobalServerResponse> call, @NonNull Response<GlobalServerResponse> response) {
                progressBar.setVisibility( View.GONE );
                button.setVisibility( View.VISIBLE );

                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        GlobalServerResponse globalServerResponse = response.body();
                        // Only status 200 gets the success title and check icon; any other status
                        // shows the server's own message as a failure.
                        if (globalServerResponse.getStatus() == 200)
                        {
                            confirmRechargeDialog.dismiss();
                            showTransactionFailSuccessPopup( globalServerResponse.getMessage(), R.string.transaction_success, R.drawable.check );
                        } else {
                            confirmRechargeDialog.dismiss();
                            showTransactionFailSuccessPopup( globalServerResponse.getMessage(), R.string.transaction_fail, R.drawable.cancel );
                        }
                    } else {
                        // Without a body or with an HTTP error there is no server message, so a
                        // fixed text is shown.
                        confirmRechargeDialog.dismiss();
                        showTransactionFailSuccessPopup( "Some things went wrong.please try again", R.string.transaction_fail, R.drawable.cancel );

                    }
                } else {
                    confirmRechargeDialog.dismiss();
                    showTransactionFailSuccessPopup( "Some things went wrong.please try again", R.string.transaction_fail, R.drawable.cancel );

                }
            }

            @Override
            public void onFailure(@NonNull Call<GlobalServerResponse> call, @NonNull Throwable t) {
                progressBar.setVisibility( View.GONE );
                button.setVisibility( View.VISIBLE );
                confirmRechargeDialog.dismiss();
                showTransactionFailSuccessPopup( "Some things went wrong.please try again", R.string.transaction_fail, R.drawable.cancel );
            }
        } );
    }

    /**
     * Title and icon are resource ids, while the message is shown as given; both the close image
     * and the back button only dismiss the popup.
     */
    private void showTransactionFailSuccessPopup(String responseBody, int title, int icon) {

        failSuccessDialog.setContentView( R.layout.transaction_fail_success_popup_window );
        failSuccessDialog.setCanceledOnTouchOutside( false );
        TextView recharge_success_fail_title = failSuccessDialog.findViewById( R.id.recharge_success_fail_title );
        recharge_success_fail_title.setText( context.getResources().getString( title ) );

        ImageView fail_success_window_close_image = failSuccessDialog.findViewById( R.id.fail_success_window_close_image );
        fail_success_window_close_image.setOnClickListener( v -> {
            failSuccessDialog.dismiss();
        } );


        ImageView success_fail_image = failSuccessDialog.findViewById( R.id.success_fail_image );
        success_fail_image.setImageDrawable( context.getResources().getDrawable( icon ) );

        TextView success_fail_text = failSuccessDialog.findViewById( R.id.success_fail_text );
        success_fail_text.setText( responseBody );

        Button back_to_recharge_window = failSuccessDialog.findViewById( R.id.back_to_recharge_window );
        back_to_recharge_window.setOnClickListener( view -> {
            failSuccessDialog.dismiss();
        } );

        failSuccessDialog.show();
    }


    // Show transaction confirmation windows
    private void showTransactionConfirmPopupWindow(TransactionCostResponse transactionCostResponse) {

        // Shows the figures the server returned for this request, so the user confirms the
        // server's values, not the typed ones.
        confirmRechargeDialog.setContentView( R.layout.transaction_confirm_popup_window );
        confirmRechargeDialog.setCanceledOnTouchOutside( false );

        ImageView close_confirm_window = confirmRechargeDialog.findViewById( R.id.close_confirm_window );
        close_confirm_window.setOnClickListener( v -> {
            if (confirmRechargeDialog.isShowing()) confirmRechargeDialog.dismiss();
        } );

        TextView confirm_phone_number = confirmRechargeDialog.findViewById( R.id.confirm_phone_number );
        confirm_phone_number.setText( transactionCostResponse.getPhoneNumber());

        TextView request_amount_transaction = confirmRechargeDialog.findViewById( R.id.request_amount_transaction );
        request_amount_transaction.setText( transactionCostResponse.getAmount() );

        TextView transaction_total_cost = confirmRechargeDialog.findViewById( R.id.transaction_total_cost );
        transaction_total_cost.setText( transactionCostResponse.getCost() );

        TextView transaction_my_commission = confirmRechargeDialog.findViewById( R.id.transaction_my_commission );
        transaction_my_commission.setText( transactionCostResponse.getCommission() );

        TextView transaction_new_balance = confirmRechargeDialog.findViewById( R.id.transaction_new_balance );
        transaction_new_balance.setText( transactionCostResponse.getCurrentBalance() );


        TextView mobile_operator_name = confirmRechargeDialog.findViewById( R.id.mobile_operator_name );
        mobile_operator_name.setText( transactionCostResponse.getOperator() );

        TextView recharge_type = confirmRechargeDialog.findViewById( R.id.recharge_type );
        recharge_type.setText( transactionCostResponse.getType() );

        //Progressbar
        ProgressBar progress_bar_confirm_window = confirmRechargeDialog.findViewById( R.id.progress_bar_confirm_window );

        // Transaction button
        Button tab_for_confirm_transaction = confirmRechargeDialog.findViewById( R.id.tab_for_confirm_transaction );
        // The number, amount, type and verified flag sent on confirm all come from the cost
        // response, not from the entry dialog.
        tab_for_confirm_transaction.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phoneNumber = transactionCostResponse.getPhoneNumber();
                String amount = transactionCostResponse.getAmount();
                String type = transactionCostResponse.getType();
                int verified = transactionCostResponse.getVerified();
                startConfirmTransaction( phoneNumber, amount, type, verified, progress_bar_confirm_window, tab_for_confirm_transaction );
            }
        } );

        if (!confirmRechargeDialog.isShowing()) confirmRechargeDialog.show();
    }

    /**
     * The adapter is not an Activity, so this runs only if the host passes its result here; a
     * cancelled pick or another request code only logs.
     */
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        if (reqCode == READ_CONTACT_ITEM) {
            if (resultCode == Activity.RESULT_OK) {
                pickContactNumber( data );
            } else {
                Log.i( "response", "Rotun" );
            }
        } else {
            Log.i( "response", "Rotun" );
        }

    }

    /**
     * Reads the first row of the picked contact's phone URI and writes a cleaned, at most
     * 11-character number into the entry field.
     */
    private void pickContactNumber(Intent data) {
        try {
            String phoneNumberShow;
            Uri uri = data.getData();

            @SuppressLint("Recycle")
            Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                @SuppressLint("Range") int phoneIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                //Get result
                String number = cursor.getString(phoneIndex);
                // Removes " (…)" groups, spaces and hyphens, e.g. "+88 017-1234-5678" becomes
                // "+8801712345678".
                String phone = number.replaceAll(" \\(.+?\\)", "").replaceAll(" ", "").replaceAll("-", "");

                // Longer numbers keep their last 11 characters, so the 14-character example above
                // becomes "01712345678".
                if(phone.length() > 11) {
                    phoneNumberShow = phone.substring(phone.length() - 11);
                } else {
                    phoneNumberShow = phone;
                }
                Log.i("response", "Rotun");
                edit_text_recharge_phone_number.setText(phoneNumberShow);
            }
            // Closed whenever it was returned, even if it had no rows.
            if (cursor != null) cursor.close();
        } catch (Exception e) {
        }
    }

}
