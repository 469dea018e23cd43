/*
 * Drives the reseller screens under Robolectric against the local server, signed in as the dealer.
 * Each test checks what the screens show and what the server's account records hold afterwards.
 * Each test launches a screen, types and clicks through the base class's helpers, then waits for
 * the asynchronous reply before asserting. The expected figures come from the server's seed data:
 * the retailer holds 500.00 and the dealer 10000.00. There are eight services with Grameenphone
 * first, and the commission on 47001 is 2.5.
 */
package com.mivivik.android.sendload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.mivivik.android.sendload.data.model.resellers.ResellerServicePermissionEntity;
import com.mivivik.android.sendload.library.StoreManagement;
import com.mivivik.android.sendload.standin.StandInServer;
import com.mivivik.android.sendload.ui.reseller.AddPaymentActivity;
import com.mivivik.android.sendload.ui.reseller.ConfigureResellerRoleActivity;
import com.mivivik.android.sendload.ui.reseller.CreateResellerActivity;
import com.mivivik.android.sendload.ui.reseller.EditResellerActivity;
import com.mivivik.android.sendload.ui.reseller.ResellerPaymentHistory;
import com.mivivik.android.sendload.ui.reseller.ResellerRatePlanViewActivity;
import com.mivivik.android.sendload.ui.transaction.TransactionReportActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;

/** Jobs 16 to 18: the resellers tab, creating a reseller and the reseller action sheet. */
public class ResellerTest extends AppTestBase {

    /**
     * The server's own record for the dealer's seeded child, as returned by server.account, so
     * assertions on its fields read the server's current state after each request.
     */
    private StandInServer.Account retailer;

    @Before
    public void signIn() throws Exception {
        // Runs before every test, so every test starts signed in as the dealer, whose only child
        // is the retailer.
        signInDealer();
        retailer = server.account("retailer");
    }

    private <T extends Activity> T open(Class<T> screen) {
        // Sends the same extras the action sheet sends (name as the username, id as a decimal
        // string), so a screen opened here acts as if it were reached from the sheet.
        return launch(screen, new Intent(RuntimeEnvironment.getApplication(), screen)
                .putExtra("name", retailer.username).putExtra("id", String.valueOf(retailer.id)));
    }

    @Test
    public void resellerTabListsSearchesAndAdds() {
        MainActivity main = launch(MainActivity.class);
        ((BottomNavigationView) main.findViewById(R.id.bottom_nav)).setSelectedItemId(R.id.navigation_dashboard);
        // Lets the fragment switch finish before the frame's view is read.
        idle();
        View tab = main.getSupportFragmentManager().findFragmentById(R.id.frameHolder).getView();
        ListView list = tab.findViewById(R.id.reseller_list_view);
        // The dealer has exactly one child, so the list settles at one row once the resellers
        // reply arrives.
        waitUntil(() -> list.getChildCount() == 1);
        assertEquals("User: retailer", text(list.getChildAt(0), R.id.reseller_list_username));
        // 500.00 is the seeded balance, formatted by the server with two decimals.
        assertEquals("Balance: 500.00", text(list.getChildAt(0), R.id.reseller_list_remaining_balance));

        // The server matches the search as a substring of the username; "nobody" matches none, so
        // the reply is status 203 with this text, which the tab shows in place of the list.
        type(tab, R.id.reseller_search_bar, "nobody");
        waitUntil(() -> "No reseller found".equals(text(tab, R.id.reseller_no_found)));
        assertEquals(View.GONE, list.getVisibility());
        // "retail" is a substring of "retailer", so the row returns and the empty message hides.
        type(tab, R.id.reseller_search_bar, "retail");
        waitUntil(() -> list.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, tab.findViewById(R.id.reseller_no_found).getVisibility());

        click(tab, R.id.add_reseller_add);
        started(main, CreateResellerActivity.class);
    }

    @Test
    public void createResellerOpensItsConfiguration() {
        CreateResellerActivity create = launch(CreateResellerActivity.class);
        type(root(create), R.id.username_create, "kiosk01");
        type(root(create), R.id.password_create, "kiosk123");
        type(root(create), R.id.reseller_pin_create, "55555");
        type(root(create), R.id.name_create, "Station Kiosk");
        type(root(create), R.id.phone_number_create, "01512345678");
        type(root(create), R.id.email_create, "kiosk@example.com");
        // All required fields are filled, so createReseller accepts the form and the screen moves
        // on to configuration.
        click(root(create), R.id.submit_save_reseller);

        Intent configure = started(create, ConfigureResellerRoleActivity.class);
        StandInServer.Account kiosk = server.account("kiosk01");
        // The configuration screen receives the new account's id as a string and its display name,
        // not its username.
        assertEquals(String.valueOf(kiosk.id), configure.getStringExtra("id"));
        assertEquals("Station Kiosk", configure.getStringExtra("name"));
        // createReseller makes the caller the parent, sets a zero balance and copies the dealer's
        // rate plans, so the 47001 commission is the dealer's 2.5.
        assertEquals(server.account("dealer").id, (int) kiosk.parentId);
        assertEquals(new BigDecimal("2.5"), kiosk.rates.get("47001").commission);

        // The same form is reused with an existing username; the server checks names across all
        // accounts and answers 402 with this text, which shows as a toast.
        type(root(create), R.id.username_create, "retailer");
        type(root(create), R.id.password_create, "xxxxxx");
        type(root(create), R.id.reseller_pin_create, "11111");
        type(root(create), R.id.name_create, "Copy");
        type(root(create), R.id.phone_number_create, "01512345679");
        type(root(create), R.id.email_create, "copy@example.com");
        click(root(create), R.id.submit_save_reseller);
        waitUntil(() -> "Username retailer is taken".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void actionSheetRowsOpenTheirScreens() {
        MainActivity main = launch(MainActivity.class);
        ((BottomNavigationView) main.findViewById(R.id.bottom_nav)).setSelectedItemId(R.id.navigation_dashboard);
        idle();
        ListView list = main.findViewById(R.id.reseller_list_view);
        waitUntil(() -> list.getChildCount() == 1);
        // Clicking the row's action view opens the action sheet for that reseller.
        click(list.getChildAt(0), R.id.reseller_action_taker);
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet instanceof BottomSheetDialog);
        View rows = sheet.getWindow().getDecorView();
        assertEquals("retailer", text(rows, R.id.reseller_action_name));

        // ids and screens are parallel arrays: row i must start screens[i], so both arrays must
        // keep the same length and order.
        int[] ids = {R.id.edit_reseller_action, R.id.add_reseller_payment, R.id.view_reseller_rate,
                R.id.reseller_payment_history, R.id.view_reports, R.id.manage_reseller_service};
        Class<?>[] screens = {EditResellerActivity.class, AddPaymentActivity.class, ResellerRatePlanViewActivity.class,
                ResellerPaymentHistory.class, TransactionReportActivity.class, ConfigureResellerRoleActivity.class};
        for (int i = 0; i < ids.length; i++) {
            click(rows, ids[i]);
            // asSubclass narrows the wildcard class so that started accepts it; each entry is an
            // Activity.
            Intent next = started(main, screens[i].asSubclass(Activity.class));
            assertEquals(String.valueOf(retailer.id), next.getStringExtra("id"));
            // Every row forwards the same two extras that open builds, the id as a string and the
            // username as the name.
            assertEquals("retailer", next.getStringExtra("name"));
        }
    }

    @Test
    public void editResellerLoadsAndSaves() {
        EditResellerActivity edit = open(EditResellerActivity.class);
        // Waiting on the username field makes sure the edit reply has filled the form before any
        // field is read.
        waitUntil(() -> "retailer".equals(text(root(edit), R.id.edit_username_create)));
        assertEquals("Corner Shop", text(root(edit), R.id.edit_name_create));
        type(root(edit), R.id.edit_name_create, "Corner Shop Two");
        click(root(edit), R.id.edit_submit_save_reseller);
        // The screen closes only after a successful update, so the server fields are checked after
        // that.
        waitUntil(edit::isFinishing);
        assertEquals("Corner Shop Two", retailer.name);
        // updateReseller keeps the old password unless a non-empty one is sent, so the unchanged
        // retailer123 shows that the save sent no new password.
        assertEquals("retailer123", retailer.password);
    }

    @Test
    public void paymentsMoveBalanceAndShowInHistory() {
        AddPaymentActivity add = open(AddPaymentActivity.class);
        click(root(add), R.id.add_payment_submit_button);
        // With no amount the field error is there at once, before any request.
        assertNotNull(error(root(add), R.id.payment_amount));
        type(root(add), R.id.payment_amount, "100");
        type(root(add), R.id.remarks_payment, "weekly stock");
        click(root(add), R.id.add_payment_submit_button);
        View popup = waitForDialog(R.id.payment_success_button).getWindow().getDecorView();
        // 100 moves from the dealer to the retailer: 500.00 + 100 = 600.00 and 10000.00 - 100 =
        // 9900.00. The results keep the stored balances' scale of 2, which BigDecimal.equals also
        // compares.
        assertEquals(new BigDecimal("600.00"), retailer.balance);
        assertEquals(new BigDecimal("9900.00"), server.account("dealer").balance);
        // The success button leads on to the payment history.
        click(popup, R.id.payment_success_button);
        started(add, ResellerPaymentHistory.class);

        AddPaymentActivity giveBack = open(AddPaymentActivity.class);
        ((CheckBox) giveBack.findViewById(R.id.return_payment_checkbox)).setChecked(true);
        type(root(giveBack), R.id.payment_amount, "5000");
        type(root(giveBack), R.id.remarks_payment, "too much");
        click(root(giveBack), R.id.add_payment_submit_button);
        assertEquals("Insufficient balance of retailer", waitForToast());
        assertEquals(new BigDecimal("600.00"), retailer.balance);

        ResellerPaymentHistory history = open(ResellerPaymentHistory.class);
        ListView payments = history.findViewById(R.id.payment_list_view);
        // Only the first payment was recorded, because the return was refused, so the history
        // holds one row.
        waitUntil(() -> payments.getChildCount() == 1);
        assertEquals("weekly stock", text(payments.getChildAt(0), R.id.transfer_remarks_receive));
        View message = history.findViewById(R.id.payment_data_not_available);
        // The server filters by substring of the remarks; "rent" matches nothing and gets 404 with
        // this text, which replaces the list.
        type(root(history), R.id.search_by_memo, "rent");
        waitUntil(() -> "No payment found".equals(text(root(history), R.id.payment_data_not_available)));
        assertEquals(View.GONE, payments.getVisibility());
        type(root(history), R.id.search_by_memo, "weekly");
        waitUntil(() -> payments.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, message.getVisibility());

        // After answerWithHttpError the next search is expected to fail; "week" differs from the
        // last text, so a new search runs and the list gives way to the app's generic error text.
        answerWithHttpError();
        type(root(history), R.id.search_by_memo, "week");
        waitUntil(() -> message.getVisibility() == View.VISIBLE);
        assertEquals(history.getString(R.string.global_error_response), text(root(history), R.id.payment_data_not_available));
        assertEquals(View.GONE, payments.getVisibility());
    }

    @Test
    public void ratePlanIsEditedFromItsList() {
        ResellerRatePlanViewActivity rates = open(ResellerRatePlanViewActivity.class);
        ListView list = rates.findViewById(R.id.rate_plan_list);
        // There are eight plans, one per service, and row 0 is Grameenphone because the plans are
        // listed in service order.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 8);
        list.performItemClick(list.getChildAt(0), 0, 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        View edit = dialog.getWindow().getDecorView();
        assertEquals("Grameenphone", text(edit, R.id.edit_rate_plan_title));

        // "lots" is not a number, so the server answers 400 and the dialog stays open showing that
        // message.
        type(edit, R.id.update_commission, "lots");
        click(edit, R.id.update_rate_plan);
        waitUntil(() -> "Rate, commission and charge must be numbers".equals(text(edit, R.id.rate_plan_update_error)));

        type(edit, R.id.update_commission, "3");
        click(edit, R.id.update_rate_plan);
        waitUntil(() -> !dialog.isShowing());
        // The plan's commission becomes exactly the typed 3, with scale 0, which is why it equals
        // new BigDecimal("3").
        assertEquals(new BigDecimal("3"), retailer.rates.get("47001").commission);
    }

    @Test
    public void manageServicesSwitchesStatesAndServices() {
        ConfigureResellerRoleActivity configure = open(ConfigureResellerRoleActivity.class);
        CheckBox active = configure.findViewById(R.id.reseller_active_state);
        ListView services = configure.findViewById(R.id.reseller_service_list);
        // The config reply fills both the state box and the service list; waiting on all three
        // avoids reading views that are only half loaded.
        waitUntil(() -> active.isChecked() && services.getAdapter() != null && services.getChildCount() > 0);
        assertEquals(8, services.getAdapter().getCount());
        CheckBox device = configure.findViewById(R.id.enabled_disabled_current_device);
        assertFalse(device.isChecked());

        // The device box is ticked while the account is locked, and ticking it locks it.
        device.performClick();
        // The server stores 1 - state for the device action, so for deviceLock to become 1 the
        // tick must have been sent as state 0.
        waitUntil(() -> retailer.deviceLock == 1);
        // A fresh screen reads device 0 (1 - deviceLock) from the server and must show the box
        // ticked.
        CheckBox reopened = open(ConfigureResellerRoleActivity.class).findViewById(R.id.enabled_disabled_current_device);
        waitUntil(reopened::isChecked);

        active.performClick();
        // Unticking the state box sends status 0, which the server stores as active.
        waitUntil(() -> retailer.active == 0);
        CheckBox grameenphone = services.getChildAt(0).findViewById(R.id.service_permission_check_box);
        grameenphone.performClick();
        // Grameenphone is service id 1 and the first row; its server permission drops to 0, and
        // the adapter's entity follows.
        waitUntil(() -> ((ResellerServicePermissionEntity) services.getAdapter().getItem(0)).getServiceStatus() == 0);
        assertEquals(0, (int) retailer.permissions.get(1));

        // A change the server refuses flips back and says why.
        StoreManagement.getInstance(configure).storeLogin("expired", "dealer", "Dhaka Dealer");
        CheckBox web = configure.findViewById(R.id.web_use_permission);
        web.performClick();
        assertEquals("Invalid login, please log in again", waitForToast());
        // The web box returns to ticked after the refusal, and the server still holds web 1.
        assertTrue(web.isChecked());
        // Clearing the toasts keeps the next wait from matching the earlier, identical message.
        ShadowToast.reset();
        grameenphone = services.getChildAt(0).findViewById(R.id.service_permission_check_box);
        // Ticking Grameenphone is refused the same way, so the box must end unticked and the
        // server's permission for id 1 stays 0.
        grameenphone.performClick();
        assertEquals("Invalid login, please log in again", waitForToast());
        waitUntil(() -> !services.getChildAt(0).<CheckBox>findViewById(R.id.service_permission_check_box).isChecked());
        assertEquals(1, retailer.web);
        assertEquals(0, (int) retailer.permissions.get(1));

        // The menu entry on the configuration screen leads straight to adding a payment.
        configure.onOptionsItemSelected(new RoboMenuItem(R.id.add_payment_from_config));
        started(configure, AddPaymentActivity.class);
    }
}
