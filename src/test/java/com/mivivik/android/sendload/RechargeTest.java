/*
 * Exercises the money-sending screens: mobile recharge, package recharge, bKash, Nagad and Rocket.
 * Each screen checks its fields on the device, asks the server to price the request in a confirm
 * dialog, and shows a result dialog after confirmation. Tests read the server's transaction list
 * and account records to see what was stored. sendAndConfirm wraps that flow for the banking
 * screens.
 */
package com.mivivik.android.sendload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.mivivik.android.sendload.standin.StandInServer;
import com.mivivik.android.sendload.ui.transaction.banking.MobileBankingBkashActivity;
import com.mivivik.android.sendload.ui.transaction.banking.MobileBankingNagadActivity;
import com.mivivik.android.sendload.ui.transaction.banking.MobileBankingRocketActivity;
import com.mivivik.android.sendload.ui.transaction.recharge.MobileRechargeActivity;
import com.mivivik.android.sendload.ui.transaction.recharge.PackageRechargeActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.math.BigDecimal;

/** Jobs 7 to 11: mobile recharge, package recharge, bKash, Nagad and Rocket. */
public class RechargeTest extends AppTestBase {

    @Before
    public void signIn() throws Exception {
        signInDealer();
    }

    /** Types a request, continues to the confirm window and confirms it; returns the result popup. */
    private Dialog sendAndConfirm(Activity activity, int numberId, int amountId, int continueId, String number, String amount) {
        View root = root(activity);
        type(root, numberId, number);
        type(root, amountId, amount);
        click(root, continueId);
        // Waiting for the confirm button's view tells the confirm dialog apart from the result
        // dialog that follows.
        Dialog confirm = waitForDialog(R.id.tab_for_confirm_transaction);
        assertEquals(number, text(confirm.getWindow().getDecorView(), R.id.confirm_phone_number));
        click(confirm.getWindow().getDecorView(), R.id.tab_for_confirm_transaction);
        return waitForDialog(R.id.success_fail_text);
    }

    private StandInServer.Transaction lastTransaction() {
        // The newest transaction is the last one in the list. This throws if no transaction was
        // stored.
        return server.transactions.get(server.transactions.size() - 1);
    }

    @Test
    public void mobileRechargeIsPricedConfirmedAndCharged() {
        MobileRechargeActivity activity = launch(MobileRechargeActivity.class);
        View root = root(activity);
        type(root, R.id.edit_text_recharge_phone_number, "01712345678");
        type(root, R.id.recharge_amount, "100");
        click(root, R.id.mobile_recharge_continue_button);
        View confirm = waitForDialog(R.id.tab_for_confirm_transaction).getWindow().getDecorView();
        // A recharge of 100 costs 97.50 once the 2.50 commission is deducted, and an 017 number is
        // priced as Grameenphone.
        assertEquals("97.50", text(confirm, R.id.transaction_total_cost));
        assertEquals("2.50", text(confirm, R.id.transaction_my_commission));
        assertEquals("Grameenphone", text(confirm, R.id.mobile_operator_name));

        click(confirm, R.id.tab_for_confirm_transaction);
        View result = waitForDialog(R.id.success_fail_text).getWindow().getDecorView();
        assertEquals(activity.getString(R.string.transaction_success), text(result, R.id.recharge_success_fail_title));
        // 9902.50 is the dealer's balance after being charged 97.50.
        assertEquals(new BigDecimal("9902.50"), server.account("dealer").balance);
        assertEquals("pending", lastTransaction().status);
        assertEquals("prepaid", lastTransaction().type);
    }

    @Test
    public void mobileRechargeChecksNumberAndAmountBeforeAsking() {
        MobileRechargeActivity activity = launch(MobileRechargeActivity.class);
        View root = root(activity);
        // A ten-digit number is rejected.
        type(root, R.id.edit_text_recharge_phone_number, "0171234567");
        type(root, R.id.recharge_amount, "100");
        click(root, R.id.mobile_recharge_continue_button);
        assertNotNull(error(root, R.id.edit_text_recharge_phone_number));

        // An 011 prefix is rejected even with eleven digits.
        type(root, R.id.edit_text_recharge_phone_number, "01112345678");
        click(root, R.id.mobile_recharge_continue_button);
        assertNotNull(error(root, R.id.edit_text_recharge_phone_number));

        type(root, R.id.edit_text_recharge_phone_number, "01812345678");
        // 8 and 1501 fall outside the accepted amounts, and "ten" is not a number. Each one leaves
        // an error on the amount field.
        for (String amount : new String[]{"8", "1501", "ten"}) {
            type(root, R.id.recharge_amount, amount);
            click(root, R.id.mobile_recharge_continue_button);
            assertNotNull(amount, error(root, R.id.recharge_amount));
        }
        // All the rejections happen before any request is sent, so no dialog opened and the server
        // stored nothing.
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(server.transactions.isEmpty());
    }

    @Test
    public void refusedRequestShowsServerMessage() {
        // The balance is lowered directly on the server record. The refusal comes at the pricing
        // step, so the result dialog appears without any confirm step.
        server.account("dealer").balance = new BigDecimal("50.00");
        MobileRechargeActivity activity = launch(MobileRechargeActivity.class);
        View root = root(activity);
        type(root, R.id.edit_text_recharge_phone_number, "01712345678");
        type(root, R.id.recharge_amount, "100");
        click(root, R.id.mobile_recharge_continue_button);
        View result = waitForDialog(R.id.success_fail_text).getWindow().getDecorView();
        assertEquals(activity.getString(R.string.transaction_fail), text(result, R.id.recharge_success_fail_title));
        assertEquals("Insufficient balance: 50.00", text(result, R.id.success_fail_text));
    }

    @Test
    public void packageRechargeBuysFromOperatorTab() {
        PackageRechargeActivity activity = launch(PackageRechargeActivity.class);
        // Every operator tab's list uses this same view id, so the Robi list shown first is found
        // by it.
        RecyclerView robi = activity.findViewById(R.id.package_grameenphone_item_recyclerview);
        waitUntil(() -> robi.getChildCount() > 0);
        assertEquals("Robi 1GB", text(robi.getChildAt(0), R.id.package_title));
        click(robi.getChildAt(0), R.id.package_buy_button);
        View buy = waitForDialog(R.id.package_recharge_continue_button).getWindow().getDecorView();

        // The contact picker is started from the host, which hands its answer to the tab.
        click(buy, R.id.package_get_contact_number);
        // The picker is started for a result from the activity itself.
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // A cancelled pick with no data must leave the dialog usable, so the number is then typed
        // by hand.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_CANCELED, null);

        type(buy, R.id.edit_text_recharge_phone_number, "01712345678");
        click(buy, R.id.package_recharge_continue_button);
        // A Robi package is refused for an 017 number and accepted for an 018 one.
        assertNotNull(error(buy, R.id.edit_text_recharge_phone_number));
        type(buy, R.id.edit_text_recharge_phone_number, "01812345678");
        click(buy, R.id.package_recharge_continue_button);
        View confirm = waitForDialog(R.id.tab_for_confirm_transaction).getWindow().getDecorView();
        click(confirm, R.id.tab_for_confirm_transaction);
        waitForDialog(R.id.success_fail_text);
        // The stored amount is the package's price, not a typed value.
        assertEquals("98.00", lastTransaction().amount.toPlainString());
        assertEquals("Robi", lastTransaction().operator);

        TabLayout tabs = activity.findViewById(R.id.package_tabs);
        // Selecting the tab creates a new Grameenphone fragment, which loads its own list under
        // the same view id.
        tabs.getTabAt(1).select();
        idle();
        RecyclerView grameenphone = activity.findViewById(R.id.package_grameenphone_item_recyclerview);
        waitUntil(() -> grameenphone.getChildCount() > 0 && "GP 2GB".equals(text(grameenphone.getChildAt(0), R.id.package_title)));

        // Tabs left before their answer (an HTTP error) drop it; the tab on screen shows it.
        answerWithHttpError();
        // Each selection is committed at once, so every fragment starts its failing request and is
        // then replaced. Only the Robi tab, position 0, stays on screen.
        for (int tab : new int[]{2, 3, 0}) {
            tabs.getTabAt(tab).select();
            activity.getSupportFragmentManager().executePendingTransactions();
        }
        // The answers for fragments already removed are run here and must not touch their views.
        finishRequests();
        assertEquals(activity.getString(R.string.no_record_found), text(root(activity), R.id.package_not_found));
    }

    @Test
    public void bkashSendIsStored() {
        MobileBankingBkashActivity activity = launch(MobileBankingBkashActivity.class);
        View result = sendAndConfirm(activity, R.id.edit_text_bkash_phone_number, R.id.bkash_amount,
                R.id.bkash_account_continue_button, "01712345678", "1000").getWindow().getDecorView();
        assertEquals(activity.getString(R.string.transaction_success), text(result, R.id.recharge_success_fail_title));
        assertEquals("bkash", lastTransaction().service);
        // The cost stored for a send of 1000 is higher than the amount sent.
        assertEquals(new BigDecimal("1015.00"), lastTransaction().cost);
    }

    @Test
    public void nagadSendIsStoredAndSwitchedOffServiceRefused() {
        MobileBankingNagadActivity activity = launch(MobileBankingNagadActivity.class);
        View root = root(activity);
        type(root, R.id.edit_text_nagad_phone_number, "01712345678");
        type(root, R.id.nagad_amount, "49");
        click(root, R.id.nagad_account_continue_button);
        // 49 is rejected as an amount for Nagad.
        assertNotNull(error(root, R.id.nagad_amount));

        sendAndConfirm(activity, R.id.edit_text_nagad_phone_number, R.id.nagad_amount,
                R.id.nagad_account_continue_button, "01912345678", "500");
        assertEquals("nagad", lastTransaction().service);

        // With this permission entry set to 0 on the server record, the next request is answered
        // with a "switched off" refusal.
        server.account("dealer").permissions.put(7, 0);
        type(root, R.id.edit_text_nagad_phone_number, "01912345678");
        type(root, R.id.nagad_amount, "500");
        click(root, R.id.nagad_account_continue_button);
        // The latest dialog may still be the previous result, so the wait checks for the refusal
        // text itself.
        waitUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.success_fail_text) != null
                && text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.success_fail_text).contains("switched off"));
    }

    @Test
    public void rocketSendTakesTwelveDigitAccount() {
        MobileBankingRocketActivity activity = launch(MobileBankingRocketActivity.class);
        View root = root(activity);
        type(root, R.id.edit_text_rocket_phone_number, "01712345678");
        type(root, R.id.rocket_amount, "100");
        click(root, R.id.rocket_banking_continue_button);
        // An eleven-digit number is rejected here, while the twelve-digit one below is accepted.
        assertNotNull(error(root, R.id.edit_text_rocket_phone_number));

        sendAndConfirm(activity, R.id.edit_text_rocket_phone_number, R.id.rocket_amount,
                R.id.rocket_banking_continue_button, "017123456789", "100");
        assertEquals("rocket", lastTransaction().service);
        // The twelve-digit account number is stored exactly as typed.
        assertEquals("017123456789", lastTransaction().number);
    }
}
