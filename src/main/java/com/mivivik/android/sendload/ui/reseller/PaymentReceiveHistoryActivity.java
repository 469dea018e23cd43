/*
 * Shows the signed-in user's received-payment history as a list that can be filtered by memo text
 * and by a date range. onCreate binds the views, loads the unfiltered history once, then reloads
 * on every memo keystroke; the date dialog reloads with the current memo plus the chosen start and
 * end dates. All loads go through loadReceivePaymentHistory, which keeps one in-flight call in
 * myReceivePaymentHistoryCall and cancels it before starting the next, so only the newest request
 * updates the list. Each response either swaps in a new adapter or hides the list and shows a
 * message in its place.
 */
package com.mivivik.android.sendload.ui.reseller;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.MenuItem;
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

import com.blogspot.atifsoftwares.animatoolib.Animatoo;
import com.mivivik.android.sendload.MainActivity;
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

public class PaymentReceiveHistoryActivity extends AppCompatActivity {

    private EditText search_by_memo_receive;
    private ListView payment_list_view_receive;
    private TextView payment_data_not_available_receive;
    private ProgressBar progressbar_payment_load_receive;
    private Timer timer;
    /**
     * Shared by both date fields; each tap replaces it with a new picker opened on today's date.
     */
    private DatePickerDialog datePickerDialog;
    /**
     * Created once in onCreate and refilled with the date-search layout each time the search icon
     * is tapped.
     */
    private Dialog dialog;
    /**
     * The most recent history request, kept so the next load can cancel it; null until the first
     * load.
     */
    private Call<BalanceReceiveTransferGlobalEntity> myReceivePaymentHistoryCall;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_receive_history);

        if (getSupportActionBar() != null){
            setTitle("Receive history");
        }

        search_by_memo_receive = findViewById(R.id.search_by_memo_receive);
        payment_list_view_receive = findViewById(R.id.payment_list_view_receive);
        progressbar_payment_load_receive = findViewById(R.id.progressbar_payment_load_receive);
        payment_data_not_available_receive = findViewById(R.id.payment_data_not_available_receive);
        ImageView more_payment_search_date_receive = findViewById(R.id.more_payment_search_date_receive);


        // The dialog must exist before the search icon can be tapped, because showDateSearchDialog
        // only reuses it.
        dialog = new Dialog(PaymentReceiveHistoryActivity.this);
        more_payment_search_date_receive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                showDateSearchDialog();
            }
        });

        // An empty memo and empty dates request the full history for the first display.
        loadReceivePaymentHistory("", "", "");


        search_by_memo_receive.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Each change to the memo starts a new request with no delay, so typing "abc"
                // issues three loads, and cancelling the earlier calls leaves only the "abc"
                // result to fill the list. The dates are sent empty here, so typing after a date
                // search drops that date filter.
                loadReceivePaymentHistory(s.toString(), "", "");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


    }


    /**
     * Re-inflates the dialog contents on every open, so both date fields start empty and the
     * listeners attach to fresh views.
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

                datePickerDialog = new DatePickerDialog(PaymentReceiveHistoryActivity.this, (datePicker, year, month, day) -> {

                    String month_str;
                    String day_str;

                    // DatePicker months are zero-based, so one is added before padding. For
                    // example, month index 2 and day 5 become "03" and "05", giving yyyy-03-05.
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

                    // The text is stored as yyyy-MM-dd and is sent unchanged when the search
                    // button is pressed.
                    date_search_start.setText(year + "-" + month_str + "-" + day_str);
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

                datePickerDialog = new DatePickerDialog(PaymentReceiveHistoryActivity.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int month, int day) {

                        String month_str;
                        String day_str;

                        // Same zero-based month shift and zero padding as the start picker; month
                        // index 11 becomes "12" and needs no padding.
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

                        date_search_end.setText(year + "-" + month_str + "-" + day_str);
                    }
                }, year_, month_, day_);
                datePickerDialog.show();

            }
        });


        // The search button reads whatever the two date fields hold. A field the user never set is
        // sent as an empty string, the value used when a filter is not in use.
        Button search_date_history = dialog.findViewById(R.id.search_date_history);
        search_date_history.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The dialog is dismissed before its fields are read; this still works because its
                // views keep their text while hidden.
                dialog.dismiss();
                String s = search_by_memo_receive.getText().toString();
                String endDate = date_search_end.getText().toString();
                String startDate = date_search_start.getText().toString();

                loadReceivePaymentHistory(s, startDate, endDate);
            }
        });

        dialog.show();


    }


    /**
     * Loads receipts matching memo between startDate and endDate. An empty string is passed for
     * any filter that is not in use.
     */
    private void loadReceivePaymentHistory(String memo, String startDate, String endDate) {

        /*
         * Get token from user session to send with the request
         */
        String token = StoreManagement.getInstance(PaymentReceiveHistoryActivity.this.getApplicationContext()).getLoggerToken();

        // The spinner stays visible until a callback for a call that was not cancelled hides it.
        progressbar_payment_load_receive.setVisibility(View.VISIBLE);

        ApiInterface myReceivePaymentHistoryApi = ApiClient.getApi().create(ApiInterface.class);
        // The request still in flight is cancelled, so the list answers the latest memo.
        if (myReceivePaymentHistoryCall != null) {
            myReceivePaymentHistoryCall.cancel();
        }
        // The new call replaces the stored one, so the next load will cancel this request in turn.
        myReceivePaymentHistoryCall = myReceivePaymentHistoryApi.myReceivePaymentHistory(token, memo, startDate, endDate);

        myReceivePaymentHistoryCall.enqueue(new Callback<BalanceReceiveTransferGlobalEntity>() {
            @Override
            public void onResponse(@NonNull Call<BalanceReceiveTransferGlobalEntity> call, @NonNull Response<BalanceReceiveTransferGlobalEntity> response) {
                progressbar_payment_load_receive.setVisibility(View.GONE);
                if (response.isSuccessful()) {

                    if (response.body() != null) {
                        BalanceReceiveTransferGlobalEntity balanceReceiveTransferGlobalEntity = response.body();
                        // Besides HTTP success, the body must report status 200; any other status
                        // shows the server's message in place of the list.
                        if (response.body().getStatus() == 200) {

                            payment_data_not_available_receive.setVisibility(View.GONE);
                            payment_list_view_receive.setVisibility(View.VISIBLE);

                            List<BalanceReceiveTransferEntity> balanceReceiveTransferEntityList = balanceReceiveTransferGlobalEntity.getData();

                            // A new adapter is built for each response, so the list is replaced
                            // rather than appended to.
                            BalanceReceiveTransferAdapter adapter = new BalanceReceiveTransferAdapter(PaymentReceiveHistoryActivity.this.getApplicationContext(), balanceReceiveTransferEntityList);
                            payment_list_view_receive.setAdapter(adapter);

                        } else {

                            // On any non-200 status, the server's message takes the list's place.
                            payment_list_view_receive.setVisibility(View.GONE);
                            payment_data_not_available_receive.setVisibility(View.VISIBLE);
                            payment_data_not_available_receive.setText(balanceReceiveTransferGlobalEntity.getMessage());

                        }

                    } else {

                        // A missing body shows the generic error string from resources.
                        payment_list_view_receive.setVisibility(View.GONE);
                        payment_data_not_available_receive.setVisibility(View.VISIBLE);
                        payment_data_not_available_receive.setText(getResources().getString(R.string.global_error_response));
                    }

                } else {
                    // An HTTP error, such as an expired session, gets the same error text.
                    payment_list_view_receive.setVisibility(View.GONE);
                    payment_data_not_available_receive.setVisibility(View.VISIBLE);
                    payment_data_not_available_receive.setText(getResources().getString(R.string.global_error_response));
                }
            }

            @Override
            public void onFailure(@NonNull Call<BalanceReceiveTransferGlobalEntity> call, @NonNull Throwable t) {
                // A cancelled request was replaced by a newer one, which answers instead.
                if (call.isCanceled()) {
                    return;
                }

                // Only a real failure hides the spinner. For a cancelled call, the newer request
                // is still pending and its callback will hide it.
                progressbar_payment_load_receive.setVisibility(View.GONE);

                payment_list_view_receive.setVisibility(View.GONE);
                payment_data_not_available_receive.setVisibility(View.VISIBLE);
                payment_data_not_available_receive.setText(getResources().getString(R.string.global_error_response));
            }
        });
    }


    /**
     * The home arrow opens MainActivity with a slide-right animation; finish() is not called on
     * this screen here.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        if (id == android.R.id.home){
            startActivity(new Intent(PaymentReceiveHistoryActivity.this, MainActivity.class));
            Animatoo.animateSlideRight(this);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onBackPressed() {
        // The slide-right animation is applied after super.onBackPressed() starts finishing the
        // activity, so it replaces the default exit transition.
        super.onBackPressed();

        Animatoo.animateSlideRight(this);
    }
}
