/*
 * Shows the transfer and receive history for one reseller picked by the caller, whose id and name
 * arrive as intent extras. onCreate labels the screen with the name, loads the history, and
 * reloads on each memo keystroke; the date dialog reloads with the memo and a start and end date.
 * Every call in this class passes 50 as the item argument and an empty type. All loads go through
 * loadTransferPaymentHistory, which cancels the previous in-flight call held in
 * balanceReceiveTransferGlobalEntityCall, so only the newest answer reaches the list. Each
 * response either replaces the list adapter or hides the list behind a message.
 */
package com.mivivik.android.sendload.ui.reseller;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.mivivik.android.sendload.R;
import com.mivivik.android.sendload.adapter.BalanceReceiveTransferAdapter;
import com.mivivik.android.sendload.api.ApiClient;
import com.mivivik.android.sendload.api.ApiInterface;
import com.mivivik.android.sendload.data.model.balance.BalanceReceiveTransferEntity;
import com.mivivik.android.sendload.data.model.balance.BalanceReceiveTransferGlobalEntity;
import com.mivivik.android.sendload.library.StoreManagement;

import java.util.Calendar;
import java.util.List;
import java.util.Timer;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ResellerPaymentHistory extends AppCompatActivity {

    private Timer timer;
    private ProgressBar progressbar_payment_load;
    private ListView payment_list_view;
    private TextView payment_data_not_available;
    private EditText search_by_memo;
    private DatePickerDialog datePickerDialog;
    private Dialog dialog;
    /**
     * The latest history request, kept so the next load can cancel it; null before the first load.
     */
    private Call<BalanceReceiveTransferGlobalEntity> balanceReceiveTransferGlobalEntityCall;
    /**
     * Copy of the id extra. The date dialog's search button reads it from here because that
     * handler is built in showDateSearchDialog, outside onCreate's local variables.
     */
    String targetResellerId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_reseller_payment_history);


        Intent intent = getIntent();

        String name = intent.getStringExtra("name");
        // If the id extra is missing, getStringExtra gives null, and that null goes into every
        // request.
        String resellerId = intent.getStringExtra("id");

        targetResellerId = resellerId;

        if (getSupportActionBar() != null){
            setTitle("Payment history");
        }

        TextView reseller_payment_history_name = findViewById(R.id.target_reseller_payment_history_name);
        // Two spaces separate the label from the reseller name; a null name is formatted as the
        // text "null".
        String payment_history_for = String.format("%s  %s", getResources().getString(R.string.payment_history_for), name);
        reseller_payment_history_name.setText(payment_history_for);

        search_by_memo = findViewById(R.id.search_by_memo);
        payment_list_view = findViewById(R.id.payment_list_view);
        progressbar_payment_load = findViewById(R.id.progressbar_payment_load);
        payment_data_not_available = findViewById(R.id.payment_data_not_available);

        // Created once and reused; showDateSearchDialog refills its layout on each open.
        dialog = new Dialog(ResellerPaymentHistory.this);


        ImageView more_payment_search_date = findViewById(R.id.more_payment_search_date);
        more_payment_search_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                showDateSearchDialog();
            }
        });

        // The first load sends no memo, no dates and an empty type.
        loadTransferPaymentHistory(50, "", resellerId, "", "", "");


        search_by_memo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                // Each keystroke reloads with only the memo and the reseller id, dropping any
                // dates chosen earlier. Cancelling the previous call means only the last
                // keystroke's result fills the list.
                loadTransferPaymentHistory(50, charSequence.toString(), resellerId, "", "", "");

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });


    }


    /**
     * Re-inflates the date-search layout on each open, so both date fields start empty and all
     * three listeners attach to the new views.
     */
    private void showDateSearchDialog(){
        dialog.setContentView(R.layout.payment_transfer_receive_search_by_date);
        ImageView close_date_search_window = dialog.findViewById(R.id.close_date_search_window);
        close_date_search_window.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                dialog.dismiss();
            }
        });

        TextView date_search_start = dialog.findViewById(R.id.date_search_start);
        // TYPE_NULL keeps the soft keyboard from opening, so a date can only be set through the
        // picker.
        date_search_start.setInputType(InputType.TYPE_NULL);
        date_search_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The picker opens on today's date in the device's default time zone.
                final Calendar calendar = Calendar.getInstance();
                final int day_ = calendar.get(Calendar.DAY_OF_MONTH);
                final int month_ = calendar.get(Calendar.MONTH);
                final int year_ = calendar.get(Calendar.YEAR);

                datePickerDialog = new DatePickerDialog(ResellerPaymentHistory.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int month, int day) {

                        String month_str;
                        String day_str;

                        // The picker gives a zero-based month, so index 0 becomes "01" and index 9
                        // becomes "10". Days below 10 get a leading zero, giving yyyy-MM-dd.
                        if (month + 1 < 10) {
                            month_str = "0" + (month + 1);

                        } else {
                            month_str = String.valueOf(month + 1);
                        }

                        if (day < 10) {
                            day_str = "0" + day;

                        } else {
                            day_str = String.valueOf(day);
                        }

                        date_search_start.setText(year + "-" + month_str + "-" + day_str);
                    }
                }, year_, month_, day_);
                datePickerDialog.show();

            }
        });


        TextView date_search_end = dialog.findViewById(R.id.date_search_end);
        date_search_end.setInputType(InputType.TYPE_NULL);
        date_search_end.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                final Calendar calendar = Calendar.getInstance();
                final int day_ = calendar.get(Calendar.DAY_OF_MONTH);
                final int month_ = calendar.get(Calendar.MONTH);
                final int year_ = calendar.get(Calendar.YEAR);

                datePickerDialog = new DatePickerDialog(ResellerPaymentHistory.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int month, int day) {

                        String month_str;
                        String day_str;

                        // Same month shift and zero padding as the start picker, so both fields
                        // share one format.
                        if (month + 1 < 10) {
                            month_str = "0" + (month + 1);

                        } else {
                            month_str = String.valueOf(month + 1);
                        }

                        if (day < 10) {
                            day_str = "0" + day;

                        } else {
                            day_str = String.valueOf(day);
                        }

                        // The end field holds yyyy-MM-dd text, which is read back when the search
                        // button is pressed.
                        date_search_end.setText(year + "-" + month_str + "-" + day_str);
                    }
                }, year_, month_, day_);
                datePickerDialog.show();

            }
        });

        Button search_date_history = dialog.findViewById(R.id.search_date_history);
        search_date_history.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                dialog.dismiss();

                // Arguments follow the parameter order: item count, memo, reseller id, start, end,
                // type. A date field the user never set is sent as an empty string.
                loadTransferPaymentHistory(50, search_by_memo.getText().toString(), targetResellerId, date_search_start.getText().toString(), date_search_end.getText().toString(), "");
            }
        });

        dialog.show();


    }

    /**
     * Forwards every parameter unchanged to ApiInterface.transferAndReceiveHistory, together with
     * the login token. Callers pass empty strings for filters they do not use.
     */
    private void loadTransferPaymentHistory(int item, String memo, String targetResellerId, String startTimes, String endTimes, String type) {

        String token = StoreManagement.getInstance(ResellerPaymentHistory.this.getApplicationContext()).getLoggerToken();

        // The spinner stays visible until a callback for a call that was not cancelled hides it.
        progressbar_payment_load.setVisibility(View.VISIBLE);

        ApiInterface resellerPaymentHistoryApi = ApiClient.getApi().create(ApiInterface.class);
        // The request still in flight is cancelled, so the list answers the latest memo.
        if (balanceReceiveTransferGlobalEntityCall != null) {
            balanceReceiveTransferGlobalEntityCall.cancel();
        }
        // The new call replaces the stored one, so the next load will cancel this request in turn.
        balanceReceiveTransferGlobalEntityCall = resellerPaymentHistoryApi.transferAndReceiveHistory(token, item, memo, targetResellerId, startTimes, endTimes, type);

        balanceReceiveTransferGlobalEntityCall.enqueue(new Callback<BalanceReceiveTransferGlobalEntity>() {
            @Override
            public void onResponse(@NonNull Call<BalanceReceiveTransferGlobalEntity> call, @NonNull Response<BalanceReceiveTransferGlobalEntity> response) {

                progressbar_payment_load.setVisibility(View.GONE);
                if (response.isSuccessful()) {

                    if (response.body() != null) {

                        BalanceReceiveTransferGlobalEntity balanceReceiveTransferGlobalEntity = response.body();
                        // Besides HTTP success, the body must report status 200; any other status
                        // shows the server's message instead of rows.
                        if (response.body().getStatus() == 200) {

                            payment_data_not_available.setVisibility(View.GONE);
                            payment_list_view.setVisibility(View.VISIBLE);

                            List<BalanceReceiveTransferEntity> balanceReceiveTransferEntityList = balanceReceiveTransferGlobalEntity.getData();

                            // A new adapter is built for each response, so the list is replaced
                            // rather than appended to; the receive-history screen uses the same
                            // adapter class.
                            BalanceReceiveTransferAdapter adapter = new BalanceReceiveTransferAdapter(ResellerPaymentHistory.this.getApplicationContext(), balanceReceiveTransferEntityList);

                            payment_list_view.setAdapter(adapter);

                        } else {

                            // On any non-200 status, the server's message takes the list's place.
                            payment_list_view.setVisibility(View.GONE);
                            payment_data_not_available.setVisibility(View.VISIBLE);

                            payment_data_not_available.setText(balanceReceiveTransferGlobalEntity.getMessage());
                        }

                    } else {

                        // A missing body shows the generic error string from resources.
                        payment_list_view.setVisibility(View.GONE);
                        payment_data_not_available.setVisibility(View.VISIBLE);

                        payment_data_not_available.setText(getResources().getString(R.string.global_error_response));
                    }
                } else {
                    // An HTTP error, such as an expired session, gets the same error text.
                    payment_list_view.setVisibility(View.GONE);
                    payment_data_not_available.setVisibility(View.VISIBLE);
                    payment_data_not_available.setText(getResources().getString(R.string.global_error_response));
                }
            }

            @Override
            public void onFailure(@NonNull Call<BalanceReceiveTransferGlobalEntity> call, @NonNull Throwable t) {
                // A network failure shows the shared error string in place of the list. A cancelled
                // request was replaced by a newer one, which answers instead.
                if (call.isCanceled()) {
                    return;
                }
                // Only a real failure hides the spinner, since a cancelled call's replacement is
                // still pending and will hide it when it answers.
                progressbar_payment_load.setVisibility(View.GONE);
                payment_list_view.setVisibility(View.GONE);
                payment_data_not_available.setVisibility(View.VISIBLE);
                payment_data_not_available.setText(getResources().getString(R.string.global_error_response));
            }
        });

    }




}
