/*
 * Covers service history, transaction details, payments received and the pending tab of the main
 * screen. Each test first creates data through the API (recharge or addPaymentToReseller) and then
 * opens the screen. Lists fill asynchronously, so checks poll for the visible result. Search boxes
 * send a new request when their text changes, so each step waits on what the screen shows rather
 * than on the request itself.
 */
package com.mivivik.android.sendload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.mivivik.android.sendload.ui.reseller.PaymentReceiveHistoryActivity;
import com.mivivik.android.sendload.ui.transaction.TransactionDetailsActivity;
import com.mivivik.android.sendload.ui.transaction.TransactionHistoryActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;

/** Jobs 12 to 15: service history, transaction details, payments received, the pending tab. */
public class HistoryTest extends AppTestBase {

    /**
     * The history screen reads its title and service from these extras.
     * historyWithoutServiceAsksNothing covers the case where the service extra is absent.
     */
    private Intent history(String service) {
        return new Intent(RuntimeEnvironment.getApplication(), TransactionHistoryActivity.class)
                .putExtra("title", "Recharge history").putExtra("service", service);
    }

    @Test
    public void serviceHistoryListsSearchesAndOpensDetails() throws Exception {
        signInDealer();
        recharge("01712345678", "100");
        // The prepaid recharge made just above is listed under the service "flexiload".
        TransactionHistoryActivity activity = launch(TransactionHistoryActivity.class, history("flexiload"));
        ListView list = activity.findViewById(R.id.pending_transaction_item_list);
        // The wait is for exactly one laid-out row, which matches the single recharge.
        // getChildCount counts only rows that have been laid out.
        waitUntil(() -> list.getAdapter() != null && list.getChildCount() == 1);
        assertEquals("Phone: 01712345678", text(list.getChildAt(0), R.id.request_number));
        assertEquals("pending", text(list.getChildAt(0), R.id.transaction_status));

        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent details = started(activity, TransactionDetailsActivity.class);
        // The details screen receives the server's id for the stored transaction, not the list
        // position.
        assertEquals(server.transactions.get(0).id, details.getIntExtra("requestId", 0));

        // No stored number contains "019", so the list is hidden and the not-found message is
        // shown.
        type(root(activity), R.id.transaction_search_phone_number, "019");
        waitUntil(() -> "No record found".equals(text(root(activity), R.id.transaction_record_not_found)));
        assertEquals(View.GONE, list.getVisibility());
        // Clearing the search brings the full list back and hides the message again.
        type(root(activity), R.id.transaction_search_phone_number, "");
        waitUntil(() -> list.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.findViewById(R.id.transaction_record_not_found).getVisibility());
    }

    @Test
    public void historyWithoutServiceAsksNothing() throws Exception {
        signInDealer();
        launch(TransactionHistoryActivity.class, new Intent(RuntimeEnvironment.getApplication(), TransactionHistoryActivity.class));
        assertEquals("Your service type undefine", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void detailsShowTheTransactionOrCloseWhenUnknown() throws Exception {
        // The retailer sends this recharge, so the details show its parent account, dealer, as the
        // sender's parent. The 018 number is reported as Robi.
        signIn("retailer", "retailer123");
        recharge("01812345678", "200");
        int id = server.transactions.get(0).id;
        TransactionDetailsActivity details = launch(TransactionDetailsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TransactionDetailsActivity.class).putExtra("requestId", id));
        View root = root(details);
        // The details arrive asynchronously, so the wait is on the status text. This screen
        // capitalises it as "Pending".
        waitUntil(() -> "Pending".equals(text(root, R.id.request_details_recharge_status)));
        assertEquals("01812345678", text(root, R.id.request_details_phone_number));
        assertEquals("Robi", text(root, R.id.request_details_operator));
        assertEquals("dealer", text(root, R.id.request_sender_details_parent));

        // No transaction has id 9999, so the screen shows a toast and finishes itself.
        TransactionDetailsActivity unknown = launch(TransactionDetailsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TransactionDetailsActivity.class).putExtra("requestId", 9999));
        waitUntil(unknown::isFinishing);
        assertEquals("No such transaction", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void paymentsReceivedListsTransfersByMemo() throws Exception {
        signInDealer();
        // The API takes the reseller id as a string.
        String retailerId = String.valueOf(server.account("retailer").id);
        // The dealer, still signed in, adds 100 to the retailer's balance with the memo "weekly
        // stock". The test then switches to the retailer to see the payment received.
        api().addPaymentToReseller(token(), retailerId, "add", "100", "weekly stock", "retailer").execute();
        signIn("retailer", "retailer123");
        PaymentReceiveHistoryActivity activity = launch(PaymentReceiveHistoryActivity.class);
        ListView list = activity.findViewById(R.id.payment_list_view_receive);
        waitUntil(() -> list.getChildCount() == 1);
        assertEquals("(+) Tk. 100.00", text(list.getChildAt(0), R.id.transfer_amount_receive));
        // The second figure is the retailer's balance after the transfer, as the server reports
        // it.
        assertEquals("Tk. 600.00", text(list.getChildAt(0), R.id.transfer_after_amount_receive));

        View message = activity.findViewById(R.id.payment_data_not_available_receive);
        // "rent" matches no memo, so the list is hidden and the empty message is shown.
        type(root(activity), R.id.search_by_memo_receive, "rent");
        waitUntil(() -> "No payment found".equals(text(root(activity), R.id.payment_data_not_available_receive)));
        assertEquals(View.GONE, list.getVisibility());
        // "weekly" matches the stored memo, so the list returns.
        type(root(activity), R.id.search_by_memo_receive, "weekly");
        waitUntil(() -> list.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, message.getVisibility());

        // From here on every request gets an HTTP 404. The next search therefore shows the global
        // error text in the same message view and hides the list.
        answerWithHttpError();
        type(root(activity), R.id.search_by_memo_receive, "week");
        waitUntil(() -> message.getVisibility() == View.VISIBLE);
        assertEquals(activity.getString(R.string.global_error_response), text(root(activity), R.id.payment_data_not_available_receive));
        assertEquals(View.GONE, list.getVisibility());
    }

    /** Picks a row of the filter menu that the pending tab shows in a popup window. */
    private static void chooseFilter(Activity activity, int position) {
        // The popup's window is registered with the window manager, and the last view added is the
        // popup that was just opened.
        ShadowWindowManagerImpl windows = Shadow.extract(activity.getWindowManager());
        List<View> views = windows.getViews();
        ListView menu = findList(views.get(views.size() - 1));
        // The row index is passed as both position and id.
        menu.performItemClick(menu.getChildAt(position), position, position);
        idle();
    }

    /**
     * Searches depth-first and returns the first ListView found, or null if the tree holds none.
     */
    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = findList(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void pendingTabListsFiltersAndClears() throws Exception {
        // Both accounts make a recharge, so the dealer's pending list ends up with two entries:
        // the retailer's and its own.
        signIn("retailer", "retailer123");
        recharge("01812345678", "50");
        signInDealer();
        recharge("01712345678", "100");
        MainActivity main = launch(MainActivity.class);
        ((BottomNavigationView) main.findViewById(R.id.bottom_nav)).setSelectedItemId(R.id.navigation_notifications);
        idle();
        // After the tab change, the fragment in frameHolder is the pending tab.
        View tab = main.getSupportFragmentManager().findFragmentById(R.id.frameHolder).getView();
        ListView list = tab.findViewById(R.id.pending_transaction_item_list);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        // Row 1 is built directly from the adapter because a ListView lays out only the rows that
        // fit. It belongs to the retailer's request.
        assertEquals("retailer | 451.25", text(list.getAdapter().getView(1, null, list), R.id.request_operator));

        // "0181" matches only the retailer's 018 number, which leaves one row.
        type(tab, R.id.pending_transaction_search_phone_number, "0181");
        waitUntil(() -> list.getAdapter().getCount() == 1);
        type(tab, R.id.pending_transaction_search_phone_number, "");
        waitUntil(() -> list.getAdapter().getCount() == 2);

        click(tab, R.id.pending_transaction_filter_more);
        // Menu row 2 opens a dialog of statuses. Both requests are pending, so choosing Success
        // leaves nothing to show.
        chooseFilter(main, 2);
        View statuses = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals("Success", text(statuses, R.id.search_status_success));
        click(statuses, R.id.search_status_success);
        waitUntil(() -> tab.findViewById(R.id.transaction_record_not_found).getVisibility() == View.VISIBLE);
        assertEquals("No transaction found", text(tab, R.id.transaction_record_not_found));

        click(tab, R.id.pending_transaction_filter_more);
        // Choosing menu row 4 makes the list visible again.
        chooseFilter(main, 4);
        waitUntil(() -> list.getVisibility() == View.VISIBLE);
        list.performItemClick(list.getChildAt(0), 0, 0);
        // The extra falls back to 0 when it is missing, so a positive value proves a real
        // transaction id was passed on.
        assertTrue(started(main, TransactionDetailsActivity.class).getIntExtra("requestId", 0) > 0);
    }
}
