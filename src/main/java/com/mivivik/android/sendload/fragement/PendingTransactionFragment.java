/*
 * Shows a list of transactions fetched from a server, starting with status "pending", and lets the
 * user narrow it by phone number, reseller, status, service and date range. The six filter values
 * live in fields of the fragment. The search box, the popup filter menu with its dialogs, the date
 * pickers, swipe-to-refresh and the clear action each update those fields and then call
 * collectPendingTransaction with all six. Each accepted response fills the transaction list and
 * also rebuilds the service and reseller choice lists inside their dialogs, so those dialogs show
 * choices only after a response has arrived. Tapping a row opens a details screen for that
 * transaction's id. onCreateView must run before anything else, since it finds the views, builds
 * the dialogs and sets the default filters.
 */
package com.mivivik.android.sendload.fragement;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuPopupHelper;
import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.mivivik.android.sendload.R;
import com.mivivik.android.sendload.adapter.TransactionListViewAdapter;
import com.mivivik.android.sendload.adapter.TransactionResellerFilterAdapter;
import com.mivivik.android.sendload.adapter.TransactionServiceFilterAdapter;
import com.mivivik.android.sendload.api.ApiClient;
import com.mivivik.android.sendload.api.ApiInterface;
import com.mivivik.android.sendload.data.model.transactions.PeningTransactionEntity;
import com.mivivik.android.sendload.data.model.transactions.TransactionHistoryEntity;
import com.mivivik.android.sendload.data.model.transactions.TransactionResellerEntity;
import com.mivivik.android.sendload.data.model.transactions.TransactionServiceEntity;
import com.mivivik.android.sendload.library.StoreManagement;
import com.mivivik.android.sendload.ui.transaction.TransactionDetailsActivity;

import java.util.Calendar;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PendingTransactionFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, TextWatcher, AdapterView.OnItemClickListener {
    private SwipeRefreshLayout pending_transaction_refresh;
    private EditText pending_transaction_search_phone_number;
    private TextView pending_transaction_filter_more;
    /**
     * The first list shows transactions; the other two live inside the service and reseller
     * dialogs and are found in onCreateView once those dialogs have their content views.
     */
    private ListView pending_transaction_item_list, transaction_filter_service_list, transaction_filter_reseller_list;
    private ProgressBar pending_transaction_reload;
    private TextView transaction_record_not_found;
    /**
     * These three lists are replaced on every response whose body status is 200. The click
     * handlers index into them by position, which works because each adapter is built from the
     * same list in that response.
     */
    private List<TransactionServiceEntity> transactionServiceEntities;
    private List<TransactionResellerEntity> resellerEntities;
    private List<PeningTransactionEntity> pendingTransactionEntities;
    /**
     * These six fields are the current filter state, read by every call to
     * collectPendingTransaction. An unset filter holds an empty string, which is sent to the
     * server as it is.
     */
    private String phoneNumber;
    private String resellerId;
    private String status;
    private String serviceId;
    private String startDate;
    private String endDate;
    /**
     * The four dialogs are created once in onCreateView and reused on every open, so their views
     * persist between openings, except where a dialog sets its content view again.
     */
    private Dialog serviceDialog;
    private Dialog resellerDialog;
    private Dialog dateSearchDialog;
    private Dialog statusSearchDialog;
    /**
     * Holds the date picker created most recently by either date field. Each tap makes a new one
     * and overwrites this field.
     */
    private DatePickerDialog datePickerDialog;
    /**
     * The request most recently sent. It is kept so the next call can cancel it before sending a
     * new one.
     */
    private Call<TransactionHistoryEntity> pendingTransactionCall;

    /**
     * Builds the view, wires the listeners, creates the dialogs, sets the default filters and
     * starts the first fetch. The fetch answers through an asynchronous callback, and by then the
     * dialog lists below have been found.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View pendingTransactionView = inflater.inflate(R.layout.fragment_pending_transaction, container, false);
        pending_transaction_refresh = pendingTransactionView.findViewById(R.id.pending_transaction_refresh);
        pending_transaction_search_phone_number = pendingTransactionView.findViewById(R.id.pending_transaction_search_phone_number);
        pending_transaction_filter_more = pendingTransactionView.findViewById(R.id.pending_transaction_filter_more);
        pending_transaction_item_list = pendingTransactionView.findViewById(R.id.pending_transaction_item_list);
        pending_transaction_reload = pendingTransactionView.findViewById(R.id.pending_transaction_reload);
        transaction_record_not_found = pendingTransactionView.findViewById(R.id.transaction_record_not_found);

        // The fragment itself is the text watcher, refresh listener, click listener and row-click
        // listener. The matching overrides at the end of the class handle those events.
        pending_transaction_search_phone_number.addTextChangedListener(this);
        pending_transaction_refresh.setOnRefreshListener(this);
        pending_transaction_filter_more.setOnClickListener(this);
        pending_transaction_item_list.setOnItemClickListener(this);
        serviceDialog = new Dialog(getContext());
        resellerDialog = new Dialog(getContext());
        dateSearchDialog = new Dialog(getContext());
        statusSearchDialog = new Dialog(getContext());

        // These defaults are the same values clearAllFilter restores: no filter except status
        // "pending".
        resellerId = "";
        phoneNumber = "";
        status = "pending";
        serviceId = "";
        startDate = "";
        endDate = "";
        collectPendingTransaction(resellerId, status, serviceId, phoneNumber, startDate, endDate);

        serviceDialog.setContentView(R.layout.transaction_filter_service_layout);
        transaction_filter_service_list = serviceDialog.findViewById(R.id.transaction_filter_service_list);
        transaction_filter_service_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (serviceDialog.isShowing()) {
                    serviceDialog.dismiss();
                }
                // The position indexes transactionServiceEntities, the list that the service
                // adapter was built from. Only serviceId changes here, and the other five filters
                // are sent unchanged.
                serviceId = transactionServiceEntities.get(position).getTelecomId();
                collectPendingTransaction(resellerId, status, serviceId, phoneNumber, startDate, endDate);
            }
        });

        resellerDialog.setContentView(R.layout.transaction_filter_by_reseller_dialog);
        transaction_filter_reseller_list = resellerDialog.findViewById(R.id.transaction_filter_reseller_list);
        transaction_filter_reseller_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                if (resellerDialog.isShowing()) {
                    resellerDialog.dismiss();
                }
                // String.valueOf turns the id into text because every filter is passed as a
                // String.
                resellerId = String.valueOf(resellerEntities.get(position).getUserId());
                collectPendingTransaction(resellerId, status, serviceId, phoneNumber, startDate, endDate);
            }
        });

        // The status dialog gets its content view only here, once. Its option handlers are
        // attached each time showTransactionFilterByStatusDialog opens it.
        statusSearchDialog.setContentView(R.layout.transaction_filter_by_status_dialog);
        return pendingTransactionView;
    }

    /**
     * Sends all six filters together, so every filter change keeps the others as they are. The
     * request still in flight is cancelled, so the list always answers the latest filters.
     */
    private void collectPendingTransaction(String resellerId, String status, String serviceId, String phoneNumber, String startDate, String endDate) {
        // The token is read from storage on every call, so the value stored at that moment is the
        // one sent.
        String token = StoreManagement.getInstance(getContext()).getLoggerToken();
        ApiInterface apiInterface = ApiClient.getApi().create(ApiInterface.class);
        // The spinner is hidden only in the callback. A cancelled request returns early without
        // hiding it, and the request that replaced it hides it when it answers.
        pending_transaction_reload.setVisibility(View.VISIBLE);
        if (pendingTransactionCall != null) {
            pendingTransactionCall.cancel();
        }
        // The argument order must match the parameter order of getPendingTransaction, since all
        // six filters are plain Strings and a swap would not be caught by the compiler.
        pendingTransactionCall = apiInterface.getPendingTransaction(token, resellerId, status, serviceId, phoneNumber, startDate, endDate);
        pendingTransactionCall.enqueue(new Callback<TransactionHistoryEntity>() {
            @Override
            public void onResponse(@NonNull Call<TransactionHistoryEntity> call, @NonNull Response<TransactionHistoryEntity> response) {
                // A fragment that has left its activity has no views or resources to show this.
                if (!isAdded()) {
                    return;
                }
                pending_transaction_reload.setVisibility(View.GONE);
                // There are two checks. First the HTTP call must succeed with a body; then the
                // body's own status field must be 200. Each failure shows a different message.
                if (response.isSuccessful() && response.body() != null) {
                    TransactionHistoryEntity transactionHistoryEntity = response.body();
                    if (transactionHistoryEntity.getStatus() == 200) {
                        transaction_record_not_found.setVisibility(View.GONE);
                        pending_transaction_item_list.setVisibility(View.VISIBLE);
                        // The services and resellers come back with the transactions, so a change
                        // to any filter also refreshes the choices offered in those two dialogs.
                        transactionServiceEntities = transactionHistoryEntity.getServices();
                        resellerEntities = transactionHistoryEntity.getResellers();
                        pendingTransactionEntities = transactionHistoryEntity.getTransactions();
                        // With zero transactions the list is hidden and "no record" text is shown
                        // instead. The filter dialogs below are still rebuilt from this response
                        // in both cases.
                        if (pendingTransactionEntities.size() > 0) {
                            TransactionListViewAdapter transactionListViewAdapter = new TransactionListViewAdapter(getContext(), pendingTransactionEntities);
                            pending_transaction_item_list.setAdapter(transactionListViewAdapter);
                        } else {
                            pending_transaction_item_list.setVisibility(View.GONE);
                            transaction_record_not_found.setVisibility(View.VISIBLE);
                            transaction_record_not_found.setText(getResources().getString(R.string.no_record_found));
                        }
                        // New adapters replace the old ones, so the dialog lists always match the
                        // entity lists stored just above. The item click handlers depend on that
                        // match.
                        TransactionServiceFilterAdapter transactionServiceFilterAdapter = new TransactionServiceFilterAdapter(getContext(), transactionServiceEntities);
                        transaction_filter_service_list.setAdapter(transactionServiceFilterAdapter);

                        TransactionResellerFilterAdapter transactionResellerFilterAdapter = new TransactionResellerFilterAdapter(getContext(), resellerEntities);
                        transaction_filter_reseller_list.setAdapter(transactionResellerFilterAdapter);
                    } else {
                        pending_transaction_item_list.setVisibility(View.GONE);
                        transaction_record_not_found.setVisibility(View.VISIBLE);
                        transaction_record_not_found.setText(transactionHistoryEntity.getMessage());
                    }
                } else {
                    transaction_record_not_found.setVisibility(View.VISIBLE);
                    transaction_record_not_found.setText(getResources().getString(R.string.no_record_found));
                }
            }

            @Override
            public void onFailure(@NonNull Call<TransactionHistoryEntity> call, @NonNull Throwable t) {
                // A cancelled request was replaced by a newer one, which answers instead.
                if (call.isCanceled() || !isAdded()) {
                    return;
                }
                // Any other failure, such as a network error, shows the throwable's message as the
                // list's status text.
                pending_transaction_reload.setVisibility(View.GONE);
                transaction_record_not_found.setVisibility(View.VISIBLE);
                transaction_record_not_found.setText(t.getMessage());
            }
        });
    }

    /**
     * MenuBuilder and MenuPopupHelper are restricted to the AppCompat library itself, which is why
     * the lint check is suppressed for this method.
     */
    @SuppressLint("RestrictedApi")
    private void showFilterMenu() {
        // The PopupMenu inflates the menu and holds the click listener. The MenuPopupHelper below
        // is the one that displays the menu.
        PopupMenu pm = new PopupMenu(getContext(), pending_transaction_filter_more);
        pm.getMenuInflater().inflate(R.menu.transaction_filter_menu_item, pm.getMenu());
        pm.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                // Each menu id opens one filter dialog or clears all filters. Returning true marks
                // the click as handled, even for an id not listed here.
                if (menuItem.getItemId() == R.id.search_by_service) {
                    showServiceFilterBottomSheet();
                } else if (menuItem.getItemId() == R.id.search_by_user) {
                    showTransactionFilterByResellerDialog();
                } else if (menuItem.getItemId() == R.id.search_by_clear) {
                    clearAllFilter();
                } else if (menuItem.getItemId() == R.id.search_by_date) {
                    showDateSearchDialog();
                } else if (menuItem.getItemId() == R.id.search_by_status) {
                    showTransactionFilterByStatusDialog();
                }
                return true;
            }
        });
        // The cast relies on pm.getMenu() being a MenuBuilder. The helper exists so
        // setForceShowIcon can make the menu items show their icons.
        MenuPopupHelper menuPopupHelper = new MenuPopupHelper(getContext(), (MenuBuilder) pm.getMenu(), pending_transaction_filter_more);
        menuPopupHelper.setForceShowIcon(true);
        menuPopupHelper.show();
    }

    /**
     * Attaches a handler to the close icon and to each of the six status options every time the
     * dialog opens, replacing the handlers from the last opening, and then shows the dialog.
     */
    private void showTransactionFilterByStatusDialog() {
        statusSearchDialog.setCanceledOnTouchOutside(false);
        final ImageView close_status_search_transaction = statusSearchDialog.findViewById(R.id.close_status_search_transaction);
        close_status_search_transaction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (statusSearchDialog.isShowing()) {
                    statusSearchDialog.dismiss();
                }
            }
        });

        // Each option handler sets status to the option's displayed text in lower case, so the
        // label text in the layout is exactly what the server receives. Changing a label or its
        // translation changes the request.
        final TextView search_status_pending = statusSearchDialog.findViewById(R.id.search_status_pending);
        search_status_pending.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                status = search_status_pending.getText().toString().toLowerCase();
                if (statusSearchDialog.isShowing()) {
                    statusSearchDialog.dismiss();
                }
                collectPendingTransaction(resellerId, status, serviceId, phoneNumber, startDate, endDate);
            }
        });

        // This option is handled the same way as the one above: read the label, close the dialog,
        // then fetch with every other filter kept.
        final TextView search_status_processing = statusSearchDialog.findViewById(R.id.search_status_processing);
        search_status_processing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                status = search_status_processing.getText().toString().toLowerCase();
                if (statusSearchDialog.isShowing()) {
                    statusSearchDialog.dismiss();
                }
                collectPendingTransaction(resellerId, status, serviceId, phoneNumber, startDate, endDate);
            }
        });

        // This option follows the same pattern as the others.
        final TextView search_status_failed = statusSearchDialog.findViewById(R.id.search_status_failed);
        search_status_failed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                status = search_status_failed.getText().toString().toLowerCase();
                if (statusSearchDialog.isShowing()) {
                    statusSearchDialog.dismiss();
                }
                collectPendingTransaction(resellerId, status, serviceId, phoneNumber, startDate, endDate);
            }
        });

        // This option follows the same pattern as the others.
        final TextView search_status_canceled = statusSearchDialog.findViewById(R.id.search_status_canceled);
        search_status_canceled.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                status = search_status_canceled.getText().toString().toLowerCase();
                if (statusSearchDialog.isShowing()) {
                    statusSearchDialog.dismiss();
                }
                collectPendingTransaction(resellerId, status, serviceId, phoneNumber, startDate, endDate);
            }
        });

        // This option follows the same pattern as the others.
        final TextView search_status_success = statusSearchDialog.findViewById(R.id.search_status_success);
        search_status_success.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                status = search_status_success.getText().toString().toLowerCase();
                if (statusSearchDialog.isShowing()) {
                    statusSearchDialog.dismiss();
                }
                collectPendingTransaction(resellerId, status, serviceId, phoneNumber, startDate, endDate);
            }
        });

        // This option follows the same pattern as the others.
        final TextView search_status_waiting = statusSearchDialog.findViewById(R.id.search_status_waiting);
        search_status_waiting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                status = search_status_waiting.getText().toString().toLowerCase();
                if (statusSearchDialog.isShowing()) {
                    statusSearchDialog.dismiss();
                }
                collectPendingTransaction(resellerId, status, serviceId, phoneNumber, startDate, endDate);
            }
        });

        // The isShowing check keeps a second tap on the menu from showing an already visible
        // dialog again.
        if (!statusSearchDialog.isShowing()) {
            statusSearchDialog.show();
        }
    }

    private void showDateSearchDialog() {
        // The content view is set on every open, so new views are inflated and both date fields
        // start empty even when a date range is already active.
        dateSearchDialog.setContentView(R.layout.transaction_search_by_date_picker);
        dateSearchDialog.setCanceledOnTouchOutside(false);
        ImageView close_date_search_transaction = dateSearchDialog.findViewById(R.id.close_date_search_transaction);
        close_date_search_transaction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dateSearchDialog.isShowing()) {
                    dateSearchDialog.dismiss();
                }
            }
        });

        final EditText date_search_start_transaction = dateSearchDialog.findViewById(R.id.date_search_start_transaction);
        // TYPE_NULL keeps the soft keyboard closed, so dates can be entered only through the
        // picker.
        date_search_start_transaction.setInputType(InputType.TYPE_NULL);
        date_search_start_transaction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens on today's date, because a fresh Calendar.getInstance() is read
                // on each tap.
                final Calendar calendar = Calendar.getInstance();
                int start_day = calendar.get(Calendar.DATE);
                int start_month = calendar.get(Calendar.MONTH);
                int start_year = calendar.get(Calendar.YEAR);
                datePickerDialog = new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        // The picker's month is zero-based
                        String start_month_string = month + 1 < 10 ? "0" + String.valueOf(month + 1) : String.valueOf(month + 1);
                        String start_day_string = dayOfMonth < 10 ? "0" + String.valueOf(dayOfMonth) : String.valueOf(dayOfMonth);
                        // The result is yyyy-MM-dd. For example, picking 5 March gives month 2,
                        // which becomes "03", and day 5, which becomes "05", so the text is the
                        // year followed by "-03-05".
                        date_search_start_transaction.setText(String.format("%d-%s-%s", year, start_month_string, start_day_string));
                    }
                }, start_year, start_month, start_day);
                datePickerDialog.show();
            }
        });

        final EditText date_search_end = dateSearchDialog.findViewById(R.id.date_search_end);
        date_search_end.setInputType(InputType.TYPE_NULL);
        date_search_end.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Calendar calendar = Calendar.getInstance();
                int end_day = calendar.get(Calendar.DATE);
                int end_month = calendar.get(Calendar.MONTH);
                int end_year = calendar.get(Calendar.YEAR);
                datePickerDialog = new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        // This uses the same zero-based month shift and zero padding as the start
                        // field, so both dates share one format.
                        String end_month_string = month + 1 < 10 ? "0" + String.valueOf(month + 1) : String.valueOf(month + 1);
                        String end_day_string = dayOfMonth < 10 ? "0" + String.valueOf(dayOfMonth) : String.valueOf(dayOfMonth);
                        date_search_end.setText(String.format("%d-%s-%s", year, end_month_string, end_day_string));
                    }
                }, end_year, end_month, end_day);
                datePickerDialog.show();
            }
        });

        Button search_date_transaction = dateSearchDialog.findViewById(R.id.search_date_transaction);
        search_date_transaction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dateSearchDialog.isShowing()) {
                    dateSearchDialog.dismiss();
                }
                // A field the user never set gives an empty string, and that empty value is sent
                // as the date filter.
                startDate = date_search_start_transaction.getText().toString();
                endDate = date_search_end.getText().toString();
                collectPendingTransaction(resellerId, status, serviceId, phoneNumber, startDate, endDate);
            }
        });

        if (!dateSearchDialog.isShowing()) {
            dateSearchDialog.show();
        }
    }

    /**
     * Restores the same defaults as onCreateView and fetches again. Only the fields change; the
     * search box keeps whatever text it shows.
     */
    private void clearAllFilter() {
        phoneNumber = "";
        resellerId = "";
        status = "pending";
        serviceId = "";
        startDate = "";
        endDate = "";

        collectPendingTransaction(resellerId, status, serviceId, phoneNumber, startDate, endDate);
    }

    /**
     * Opens the service dialog, whose list holds the services from the latest accepted response.
     * The close handler is attached again on each opening.
     */
    private void showServiceFilterBottomSheet() {
        serviceDialog.setCanceledOnTouchOutside(false);
        ImageView serviceFilterCloseWindow = serviceDialog.findViewById(R.id.service_filter_close_window);
        serviceFilterCloseWindow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                serviceDialog.dismiss();
            }
        });

        if (!serviceDialog.isShowing()) {
            serviceDialog.show();
        }
    }

    /**
     * Opens the reseller dialog, whose list was filled by the latest accepted response. A choice
     * in it updates resellerId through the handler set in onCreateView.
     */
    private void showTransactionFilterByResellerDialog() {
        resellerDialog.setCanceledOnTouchOutside(false);
        ImageView closeWindow = resellerDialog.findViewById(R.id.reseller_filter_close_window);
        closeWindow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resellerDialog.dismiss();
            }
        });
        if (!resellerDialog.isShowing()) {
            resellerDialog.show();
        }
    }

    @Override
    public void onRefresh() {
        // setRefreshing(false) runs right after the request is queued, not when it answers. The
        // swipe indicator therefore stops at once, and loading is shown by
        // pending_transaction_reload instead.
        pending_transaction_refresh.setRefreshing(true);
        collectPendingTransaction(resellerId, status, serviceId, phoneNumber, startDate, endDate);
        pending_transaction_refresh.setRefreshing(false);
    }

    @Override
    public void onClick(View v) {
        // Only the filter button is registered with this listener, and it opens the filter menu.
        if (v.getId() == R.id.pending_transaction_filter_more) {
            showFilterMenu();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Every keystroke starts a request. Typing "123" sends three, and the cancellation in
        // collectPendingTransaction means only the last one updates the list.
        phoneNumber = s.toString();
        collectPendingTransaction(resellerId, status, serviceId, phoneNumber, startDate, endDate);
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        // The position indexes pendingTransactionEntities, the list the item adapter is built from.
        int requestId = pendingTransactionEntities.get(position).getTransactionId();
        Intent transactionDetailIntent = new Intent(getActivity(), TransactionDetailsActivity.class);
        // The transaction id travels to the details screen under the key "requestId".
        transactionDetailIntent.putExtra("requestId", requestId);
        startActivity(transactionDetailIntent);
    }
}
