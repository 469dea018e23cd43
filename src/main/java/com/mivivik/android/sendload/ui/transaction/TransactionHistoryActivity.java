/*
 * Shows the transaction history for one service, named in the launching intent, and lets the user
 * narrow it by phone number. Every load goes through loadTransactionHistory, which sends the
 * stored logger token with the service and the search text. It is called at start, on each edit of
 * the search box and on a swipe refresh, and always uses the current service and search text. Rows
 * from the last good answer are kept in myTransactionEntities, so a tapped row can be matched to
 * its serial id and opened in TransactionDetailsActivity.
 */
package com.mivivik.android.sendload.ui.transaction;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.blogspot.atifsoftwares.animatoolib.Animatoo;
import com.mivivik.android.sendload.MainActivity;
import com.mivivik.android.sendload.R;
import com.mivivik.android.sendload.adapter.MyTransactionHistoryAdapter;
import com.mivivik.android.sendload.api.ApiClient;
import com.mivivik.android.sendload.api.ApiInterface;
import com.mivivik.android.sendload.data.model.transactions.MyTransactionEntity;
import com.mivivik.android.sendload.data.model.transactions.MyTransactionGlobalEntity;
import com.mivivik.android.sendload.library.StoreManagement;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as its own refresh, text and item-click listener, so the three callbacks below share the
 * service, search box and list fields.
 */
public class TransactionHistoryActivity extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener, TextWatcher, AdapterView.OnItemClickListener {

    private ListView pending_transaction_item_list;
    private ProgressBar pending_transaction_reload;
    private SwipeRefreshLayout pending_transaction_refresh;
    private TextView transaction_record_not_found;

    private EditText transaction_search_phone_number;
    /**
     * Service type from the launching intent. When it is null or empty, every load, including
     * those from typing and refreshing, stops at the toast.
     */
    private String service;

    /**
     * Rows from the last response with status 200. Positions in the list view index into it, so it
     * is replaced together with the adapter.
     */
    private List<MyTransactionEntity> myTransactionEntities;
    /**
     * Latest request, kept only so that the next load can cancel it.
     */
    private Call<MyTransactionGlobalEntity> pendingTransactionCall;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transaction_history);
        Intent intent = getIntent();
        String title = intent.getStringExtra("title");
        service = intent.getStringExtra("service");

        // The title is applied only when an action bar is present.
        if (getSupportActionBar() != null){
            setTitle(title);
        }

        pending_transaction_item_list = findViewById(R.id.pending_transaction_item_list);
        pending_transaction_reload = findViewById(R.id.pending_transaction_reload);
        transaction_record_not_found = findViewById(R.id.transaction_record_not_found);

        pending_transaction_refresh = findViewById(R.id.pending_transaction_refresh);
        transaction_search_phone_number = findViewById(R.id.transaction_search_phone_number);
        transaction_search_phone_number.addTextChangedListener(this);
        pending_transaction_refresh.setOnRefreshListener(this);
        pending_transaction_item_list.setOnItemClickListener(this);

        // The first load runs after the listeners are attached and uses whatever text the search
        // box holds at start.
        loadTransactionHistory(service,transaction_search_phone_number.getText().toString());



    }

    /*Load transaction history for the service, filtered by phone number */

    private void loadTransactionHistory(String searchByService, String searchByNumber){
        // An empty or null service returns before any request, so the spinner is not shown and the
        // list keeps its current content.
        if (TextUtils.isEmpty(searchByService)){
            Toast.makeText(this, "Your service type undefine", Toast.LENGTH_SHORT).show();
            return;
        }

        String loggerToken = StoreManagement.getInstance(this).getLoggerToken();

        // The spinner is shown before the request is queued. Each response path hides it, and
        // onFailure does too, except for a cancelled call.
        pending_transaction_reload.setVisibility(View.VISIBLE);
        ApiInterface pendingTransactionService = ApiClient.getApi().create(ApiInterface.class);
        // The stored logger token goes with every request, and a new call object is built for each
        // load. The one still in flight is cancelled, so the list answers the latest search.
        if (pendingTransactionCall != null) {
            pendingTransactionCall.cancel();
        }
        pendingTransactionCall = pendingTransactionService.myTransactionHistory(loggerToken,searchByService,searchByNumber);
        pendingTransactionCall.enqueue(new Callback<MyTransactionGlobalEntity>() {
            @Override
            public void onResponse(@NonNull Call<MyTransactionGlobalEntity> call, @NonNull Response<MyTransactionGlobalEntity> response) {
                pending_transaction_reload.setVisibility(View.GONE);
                // There are three outcomes. A body status of 200 shows the list with a fresh
                // adapter, and any other status shows the server message in place of the list. An
                // unsuccessful HTTP code or an empty body shows the generic error text, but leaves
                // the list view as it was.
                if (response.isSuccessful()){

                    if (response.body() != null) {
                        MyTransactionGlobalEntity myTransactionGlobalEntity = response.body();

                        // This status is the field inside the body and is checked separately from
                        // the HTTP code tested above.
                        if (myTransactionGlobalEntity.getStatus() == 200){
                            transaction_record_not_found.setVisibility(View.GONE);
                            pending_transaction_item_list.setVisibility(View.VISIBLE);
                            // The field is replaced just before the new adapter is set, so
                            // onItemClick reads the same rows the adapter shows.
                            myTransactionEntities = myTransactionGlobalEntity.getMyTransactionEntities();
                            MyTransactionHistoryAdapter myTransactionHistoryAdapter = new MyTransactionHistoryAdapter(getApplicationContext(),myTransactionEntities);
                            pending_transaction_item_list.setAdapter(myTransactionHistoryAdapter);
                        }else {
                            //server error
                            pending_transaction_item_list.setVisibility(View.GONE);
                            transaction_record_not_found.setVisibility(View.VISIBLE);
                            transaction_record_not_found.setText(myTransactionGlobalEntity.getMessage());
                        }

                    }else {
                        transaction_record_not_found.setVisibility(View.VISIBLE);
                        transaction_record_not_found.setText(getResources().getString(R.string.global_error_response));
                    }
                }else {
                    transaction_record_not_found.setVisibility(View.VISIBLE);
                    transaction_record_not_found.setText(getResources().getString(R.string.global_error_response));
                }
            }

            @Override
            public void onFailure(@NonNull Call<MyTransactionGlobalEntity> call, @NonNull Throwable t) {
                // A network or conversion failure hides the spinner and shows the same generic
                // error. A cancelled request was replaced by a newer one, which answers instead.
                if (call.isCanceled()) {
                    return;
                }
                pending_transaction_reload.setVisibility(View.GONE);
                transaction_record_not_found.setVisibility(View.VISIBLE);
                transaction_record_not_found.setText(getResources().getString(R.string.global_error_response));
            }
        });


    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Fires on every inserted or deleted character and passes the whole current text. Typing
        // 017 sends searches for 0, 01 and 017 in turn, each replacing the one before.
        String searchNumber = s.toString();
        loadTransactionHistory(service,searchNumber);
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The clicked position is used as an index into the stored list, and the row's serial id
        // goes to the details screen as an int extra named requestId.
        int requestId = myTransactionEntities.get(position).getSerialId();
        Intent intent = new Intent(getApplicationContext(), TransactionDetailsActivity.class);
        intent.putExtra("requestId",requestId);
        startActivity(intent);
    }

    @Override
    public void onRefresh() {
        // enqueue returns at once, so the swipe indicator is turned off as soon as the request is
        // queued. The progress bar then shows the load instead.
        pending_transaction_refresh.setRefreshing(true);
        loadTransactionHistory(service,transaction_search_phone_number.getText().toString());
        pending_transaction_refresh.setRefreshing(false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The up arrow starts MainActivity with a new intent and plays a right slide instead of
        // finishing this screen.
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
        // The slide is called after super so that it applies to the transition of this activity
        // finishing.
        Animatoo.animateSlideRight(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
