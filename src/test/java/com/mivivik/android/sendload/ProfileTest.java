/*
 * Covers the rate plan, profile editing, and the password and PIN changes for the signed-in
 * dealer. The password and PIN screens use the same field and button ids, so fill drives both.
 * Successful changes are checked against the server's account record and are followed by a logout.
 */
package com.mivivik.android.sendload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.mivivik.android.sendload.library.StoreManagement;
import com.mivivik.android.sendload.ui.profile.ChangePasswordActivity;
import com.mivivik.android.sendload.ui.profile.ChangePinActivity;
import com.mivivik.android.sendload.ui.profile.MyProfileActivity;
import com.mivivik.android.sendload.ui.profile.MyRateActivity;

import org.junit.Before;
import org.junit.Test;

/** Job 19: my rate plan, profile, change password and change PIN. */
public class ProfileTest extends AppTestBase {

    @Before
    public void signIn() throws Exception {
        signInDealer();
    }

    /**
     * Fills the old, new and confirm fields in that order and then presses the submit button.
     */
    private static void fill(Activity activity, String old, String fresh, String confirm) {
        type(root(activity), R.id.old_password, old);
        type(root(activity), R.id.new_password, fresh);
        type(root(activity), R.id.confirm_password, confirm);
        click(root(activity), R.id.change_password_button);
    }

    /** The launcher after a logout starts a new task, so back leads to no screen of the old session. */
    private static void assertNewTask(Intent launcher) {
        // Both flags must be present. The mask ignores any other flags on the intent.
        int flags = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        assertEquals(flags, launcher.getFlags() & flags);
    }

    @Test
    public void myRatePlanListsEveryNetwork() {
        MyRateActivity rates = launch(MyRateActivity.class);
        ListView list = rates.findViewById(R.id.rate_plan_list);
        waitUntil(() -> list.getAdapter() != null && list.getChildCount() > 0);
        // getCount counts every plan row, including rows that are not laid out.
        assertEquals(8, list.getAdapter().getCount());
        assertEquals("Rate: 100 | Commission: 2.5 | Charge: 0", text(list.getChildAt(0), R.id.rate_plan_commission_rate));
    }

    @Test
    public void profileLoadsAndUpdates() {
        MyProfileActivity profile = launch(MyProfileActivity.class);
        waitUntil(() -> "Dhaka Dealer".equals(text(root(profile), R.id.reseller_name)));
        // An empty phone number is rejected on the screen with a field error.
        type(root(profile), R.id.reseller_phone, "");
        click(root(profile), R.id.update_profile);
        assertNotNull(error(root(profile), R.id.reseller_phone));

        type(root(profile), R.id.reseller_name, "Dhaka Dealer Ltd");
        type(root(profile), R.id.reseller_phone, "01710000009");
        click(root(profile), R.id.update_profile);
        // The update goes over the network, so the wait is on the server's record rather than on
        // the screen.
        waitUntil(() -> "Dhaka Dealer Ltd".equals(server.account("dealer").name));
        assertEquals("01710000009", server.account("dealer").phone);
    }

    @Test
    public void changePasswordChecksThenLogsOut() {
        ChangePasswordActivity activity = launch(ChangePasswordActivity.class);
        // The new and confirm values differ, so the confirm field gets an error.
        fill(activity, "dealer123", "newpass1", "newpass2");
        assertNotNull(error(root(activity), R.id.confirm_password));

        fill(activity, "wrong", "newpass1", "newpass1");
        // A wrong old password is refused by the server and reported in a toast.
        assertEquals("Old password does not match", waitForToast());

        fill(activity, "dealer123", "newpass1", "newpass1");
        // A successful change starts the launcher in a new task and drops the stored session.
        assertNewTask(started(activity, SlashScreenActivity.class));
        assertEquals("newpass1", server.account("dealer").password);
        assertFalse(StoreManagement.getInstance(activity).isLoggedIn());
    }

    @Test
    public void changePinLogsOut() {
        ChangePinActivity activity = launch(ChangePinActivity.class);
        // "1234" is the dealer's current PIN on the server. The new PIN is stored, and the change
        // logs the user out like a password change.
        fill(activity, "1234", "2468", "2468");
        assertNewTask(started(activity, SlashScreenActivity.class));
        assertEquals("2468", server.account("dealer").pin);
        assertFalse(StoreManagement.getInstance(activity).isLoggedIn());
    }
}
