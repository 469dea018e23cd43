/*
 * Drives the app's home screen. It shows the stored name, username and last known profit at once,
 * then loads today's profit and a transaction report from the server, and lets the reseller tap
 * through to recharge, mobile banking and history screens. Every request reads the login token
 * from StoreManagement, goes out through Retrofit's enqueue, and stops the single
 * SwipeRefreshLayout spinner they all share when it is answered. Each callback first checks
 * isAdded and skips its work once the fragment has left its activity. Pull-to-refresh repeats the
 * profit and report requests; the balance loads only when its button is tapped.
 */
package com.mivivik.android.sendload.fragement;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.blogspot.atifsoftwares.animatoolib.Animatoo;
import com.mivivik.android.sendload.R;
import com.mivivik.android.sendload.adapter.TransactionReportAdapter;
import com.mivivik.android.sendload.api.ApiClient;
import com.mivivik.android.sendload.api.ApiInterface;
import com.mivivik.android.sendload.data.model.GlobalResponseEntity;
import com.mivivik.android.sendload.data.model.Profit;
import com.mivivik.android.sendload.data.model.TransactionReport;
import com.mivivik.android.sendload.data.model.UserBalance;
import com.mivivik.android.sendload.library.StoreManagement;
import com.mivivik.android.sendload.ui.authenticate.AuthenticationFailActivity;
import com.mivivik.android.sendload.ui.reseller.PaymentReceiveHistoryActivity;
import com.mivivik.android.sendload.ui.transaction.MyTotalReportActivity;
import com.mivivik.android.sendload.ui.transaction.TransactionHistoryActivity;
import com.mivivik.android.sendload.ui.transaction.banking.MobileBankingBkashActivity;
import com.mivivik.android.sendload.ui.transaction.banking.MobileBankingNagadActivity;
import com.mivivik.android.sendload.ui.transaction.banking.MobileBankingRocketActivity;
import com.mivivik.android.sendload.ui.transaction.recharge.MobileRechargeActivity;
import com.mivivik.android.sendload.ui.transaction.recharge.PackageRechargeActivity;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HomeFragment extends Fragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Doubles as the balance display: tapping it runs getCurrentBalance, and a successful reply
     * replaces the button text with the balance string.
     */
    private Button tab_for_balance;
    /**
     * One spinner is shared by all three requests: each turns it on when sent and off when
     * answered, so with two requests pending, the first answer hides it while the second is still
     * running.
     */
    private SwipeRefreshLayout full_window_refresh;
    /**
     * Starts with the profit cached by the last successful profit request and is replaced when a
     * new one arrives.
     */
    private TextView my_today_commission;
    /**
     * The list and transaction_no_record are shown one at a time, switched by the status in the
     * report reply.
     */
    private ListView daily_transaction_list;
    private TextView transaction_no_record;

    /**
     * Android recreates fragments through this public no-argument constructor, so state must come
     * from storage or arguments, not from constructor parameters.
     */
    public HomeFragment() {
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the framework adds the returned view to container itself.
        View view = inflater.inflate(R.layout.fragment_home, container, false);

        String name = StoreManagement.getInstance(getContext()).getName();
        String userName = StoreManagement.getInstance(getContext()).getUserName();
        TextView reseller_name = view.findViewById(R.id.reseller_name);
        // Built from stored values with no request; a name Shop and username s01 read as Shop |
        // s01.
        reseller_name.setText(name + " | " + userName);

        tab_for_balance = view.findViewById(R.id.tab_for_balance);
        // Every clickable view registers this fragment as its listener, and onClick tells them
        // apart by view id.
        tab_for_balance.setOnClickListener(this);

        LinearLayout mobile_recharge = view.findViewById(R.id.mobile_recharge);
        mobile_recharge.setOnClickListener(this);

        LinearLayout nagod_banking = view.findViewById(R.id.nagod_banking);
        nagod_banking.setOnClickListener(this);

        LinearLayout bkask_banking = view.findViewById(R.id.bkask_banking);
        bkask_banking.setOnClickListener(this);

        LinearLayout rocket_banking = view.findViewById(R.id.rocket_banking);
        rocket_banking.setOnClickListener(this);

        LinearLayout package_recharge = view.findViewById(R.id.package_recharge);
        package_recharge.setOnClickListener(this);

        LinearLayout mobile_recharge_history = view.findViewById(R.id.mobile_recharge_history);
        mobile_recharge_history.setOnClickListener(this);

        LinearLayout bkask_banking_history = view.findViewById(R.id.bkask_banking_history);
        bkask_banking_history.setOnClickListener(this);

        LinearLayout rocket_banking_history = view.findViewById(R.id.rocket_banking_history);
        rocket_banking_history.setOnClickListener(this);

        LinearLayout nagod_banking_history = view.findViewById(R.id.nagod_banking_history);
        nagod_banking_history.setOnClickListener(this);

        LinearLayout payment_receive_history = view.findViewById(R.id.payment_receive_history);
        payment_receive_history.setOnClickListener(this);

        ImageView more_commission_know_button = view.findViewById(R.id.more_commission_know_button);
        more_commission_know_button.setOnClickListener(this);

        //refresh
        full_window_refresh = view.findViewById(R.id.full_window_refresh);
        full_window_refresh.setOnRefreshListener(this);

        my_today_commission = view.findViewById(R.id.my_today_commission);
        // The cached value appears at once, so the field is not empty while getProfitCalculation
        // is in flight.
        my_today_commission.setText(StoreManagement.getInstance(getContext()).getProfit());

        daily_transaction_list = view.findViewById(R.id.daily_transaction_list);

        transaction_no_record = view.findViewById(R.id.transaction_no_record);

        // Both loads start only after all views are bound, because they call setRefreshing on
        // full_window_refresh immediately and their callbacks write to the list and text fields.
        getProfitCalculation("TODAY", "");
        getTransactionReport("", "", "");

        return view;
    }

    @Override
    public void onClick(View view) {
        // Any id without a case, including a view added later and given no case, falls to default
        // and does nothing.
        switch (view.getId()) {
            case R.id.mobile_recharge: {
                goToMobileRechargeActivity();
                break;
            }
            case R.id.tab_for_balance: {
                getCurrentBalance();
                break;
            }
            case R.id.nagod_banking: {
                gotoNagadTransactionWindow();
                break;
            }
            case R.id.bkask_banking: {
                gotoBkashBankingActivity();
                break;
            }
            case R.id.rocket_banking: {
                gotoRocketBankingActivity();
                break;
            }
            case R.id.package_recharge: {
                gotoPackageRechargeActivity();
                break;
            }
            case R.id.mobile_recharge_history: {
                // The four history buttons share one screen; the first argument becomes the
                // service extra and the second the title extra.
                serviceHistoryActivity("flexiload", "Recharge history");
                break;
            }
            case R.id.bkask_banking_history: {
                serviceHistoryActivity("bkash", "bKash history");
                break;
            }
            case R.id.rocket_banking_history: {
                serviceHistoryActivity("rocket", "Rocket history");
                break;
            }
            case R.id.nagod_banking_history: {
                serviceHistoryActivity("nagad", "Nagad history");
                break;
            }
            case R.id.payment_receive_history: {
                gotoMyPaymentHistoryWindow();
                break;
            }
            case R.id.more_commission_know_button: {
                startActivity(new Intent(getContext(), MyTotalReportActivity.class));
                break;
            }
            default: {
                break;
            }
        }
    }

    private void gotoMyPaymentHistoryWindow() {
        Intent intent = new Intent(getContext(), PaymentReceiveHistoryActivity.class);
        startActivity(intent);
        // Called after startActivity so the slide-left transition applies to the screen just
        // started.
        Animatoo.animateSlideLeft(getContext());
    }

    private void gotoNagadTransactionWindow() {
        Intent intent = new Intent(getContext(), MobileBankingNagadActivity.class);
        startActivity(intent);
        Animatoo.animateSlideLeft(getContext());
    }

    private void serviceHistoryActivity(String serviceType, String title) {
        Intent historyIntent = new Intent(getContext(), TransactionHistoryActivity.class);
        // The extra keys title and service are what TransactionHistoryActivity receives, so
        // renaming them here alone changes what it finds.
        historyIntent.putExtra("title", title);
        historyIntent.putExtra("service", serviceType);
        startActivity(historyIntent);
        Animatoo.animateSlideLeft(getContext());
    }

    private void getCurrentBalance() {
        // The token is read on every call, so a token stored after this fragment was created is
        // still used.
        String token = StoreManagement.getInstance(getContext()).getLoggerToken();

        // Turned on before sending, so a tap shows progress through the shared spinner.
        full_window_refresh.setRefreshing(true);

        // enqueue returns at once; the answer comes later through the callbacks, by which time the
        // fragment may be gone.
        ApiClient.getApi().create(ApiInterface.class).userBalance(token).enqueue(new Callback<UserBalance>() {
            @Override
            public void onResponse(Call<UserBalance> call, Response<UserBalance> response) {
                // A fragment that has left its activity has no context to show an answer in or
                // start a screen from.
                if (!isAdded()) {
                    return;
                }
                full_window_refresh.setRefreshing(false);
                // Checked in three layers: HTTP success, then a body, then the body's own status.
                // Status 200 sets the balance, 102 opens the authentication failure screen with
                // the server message, and any other status toasts that message.
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        if (response.body().getStatus() == 200) {
                            String balance = response.body().getBalance();
                            tab_for_balance.setText(balance);
                        } else if (response.body().getStatus() == 102) {

                            /**
                             * 102 means invalid login:
                             * open the authentication failure screen.
                             */
                            Intent authIntent = new Intent(getContext(), AuthenticationFailActivity.class);
                            // The server message travels as the message extra; the profit request
                            // treats 100, not 102, as this case, so each request checks its own
                            // code.
                            authIntent.putExtra("message", response.body().getMessage());
                            startActivity(authIntent);
                        } else {
                            Toast.makeText(getContext(), response.body().getMessage(), Toast.LENGTH_LONG).show();
                        }
                    } else {
                        // A 2xx reply with no body lands here.
                        Toast.makeText(getContext(), "Please try again", Toast.LENGTH_LONG).show();
                    }
                } else {
                    // Non-2xx HTTP replies land here, with the same text as a missing body.
                    Toast.makeText(getContext(), "Please try again", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<UserBalance> call, Throwable t) {
                if (!isAdded()) {
                    return;
                }
                // onFailure covers the cases with no usable reply, such as a network error or a
                // body that could not be decoded, so the spinner is stopped here too.
                full_window_refresh.setRefreshing(false);
                Toast.makeText(getContext(), "Please try again / check your internet connection", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Asks for profit over period, which both callers set to TODAY with an empty mccnc, then shows
     * and caches the result.
     */
    private void getProfitCalculation(String period, String mccnc) {
        String token = StoreManagement.getInstance(getContext()).getLoggerToken();
        full_window_refresh.setRefreshing(true);

        ApiClient.getApi().create(ApiInterface.class).getMyProfit(token, period, mccnc).enqueue(new Callback<Profit>() {
            @Override
            public void onResponse(@NonNull Call<Profit> call, @NonNull Response<Profit> response) {
                if (!isAdded()) {
                    return;
                }
                full_window_refresh.setRefreshing(false);

                // There is no else branch: a non-2xx reply or an empty body only stops the
                // spinner, leaving the previous profit on screen with no message.
                if (response.isSuccessful() && response.body() != null) {

                    if (response.body().getStatus() == 200) {
                        // Stored before display, so the next time the view is created it opens
                        // with this value.
                        StoreManagement.getInstance(getContext()).storeProfit(response.body().getProfit());
                        my_today_commission.setText(response.body().getProfit());
                    } else if (response.body().getStatus() == 100) {
                        /**
                         * jump to the authentication failure screen
                         */

                        Intent authIntent = new Intent(getContext(), AuthenticationFailActivity.class);
                        authIntent.putExtra("message", response.body().getMessage());
                        startActivity(authIntent);
                    } else {
                        Toast.makeText(getContext(), response.body().getMessage(), Toast.LENGTH_LONG).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<Profit> call, Throwable t) {
                if (!isAdded()) {
                    return;
                }
                full_window_refresh.setRefreshing(false);
                Toast.makeText(getContext(), "Please check your internet connection", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Fetches the report for a date range and mccnc; both callers pass empty strings for all
     * three. A status 200 reply fills the list; any other status hides the list and shows the
     * server message instead.
     */
    private void getTransactionReport(String fromDate, String toDate, String mccnc) {
        String token = StoreManagement.getInstance(getContext()).getLoggerToken();
        full_window_refresh.setRefreshing(true);

        ApiClient.getApi().create(ApiInterface.class).getTransactionReport(token, fromDate, toDate, mccnc)
                .enqueue(new Callback<GlobalResponseEntity>() {
                    @Override
                    public void onResponse(Call<GlobalResponseEntity> call, Response<GlobalResponseEntity> response) {
                        if (!isAdded()) {
                            return;
                        }
                        full_window_refresh.setRefreshing(false);

                        // As with profit, an HTTP error or an empty body changes nothing but the
                        // spinner, so the list keeps whatever it last showed.
                        if (response.isSuccessful() && response.body() != null) {
                            GlobalResponseEntity globalResponseEntity = response.body();
                            if (globalResponseEntity.getStatus() == 200) {
                                daily_transaction_list.setVisibility(View.VISIBLE);
                                transaction_no_record.setVisibility(View.GONE);

                                List<TransactionReport> transactionReport = globalResponseEntity.getData();
                                // A new adapter for each reply replaces the previous rows
                                // wholesale instead of merging with them.
                                TransactionReportAdapter adapter = new TransactionReportAdapter(getContext(), transactionReport);
                                daily_transaction_list.setAdapter(adapter);
                            } else {
                                // For any status other than 200, for example 102, the list is
                                // hidden and transaction_no_record shows the server's message.
                                daily_transaction_list.setVisibility(View.GONE);
                                transaction_no_record.setVisibility(View.VISIBLE);
                                transaction_no_record.setText(globalResponseEntity.getMessage());
                            }
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<GlobalResponseEntity> call, @NonNull Throwable t) {
                        if (!isAdded()) {
                            return;
                        }
                        full_window_refresh.setRefreshing(false);

                        // Shows the throwable's own message, unlike the fixed texts the other
                        // requests use.
                        Toast.makeText(getContext(), t.getMessage(), Toast.LENGTH_LONG).show();
                    }
                });
    }

    /**
     * Unlike gotoMyPaymentHistoryWindow, this helper and the three below start their screens with
     * no transition animation.
     */
    private void goToMobileRechargeActivity() {
        Intent intent = new Intent(getContext(), MobileRechargeActivity.class);
        startActivity(intent);
    }

    private void gotoBkashBankingActivity() {
        Intent intent = new Intent(getContext(), MobileBankingBkashActivity.class);
        startActivity(intent);
    }

    private void gotoRocketBankingActivity() {
        Intent intent = new Intent(getContext(), MobileBankingRocketActivity.class);
        startActivity(intent);
    }

    private void gotoPackageRechargeActivity() {
        Intent intent = new Intent(getContext(), PackageRechargeActivity.class);
        startActivity(intent);
    }

    /**
     * Pull-to-refresh reloads profit and the transaction list only. The balance keeps its last
     * shown value. The spinner stops when the answers arrive.
     */
    @Override
    public void onRefresh() {
        // Uses the same arguments as the first load in onCreateView, so a refresh asks for exactly
        // the same data.
        getProfitCalculation("TODAY", "");
        getTransactionReport("", "", "");
    }
}
