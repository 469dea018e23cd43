/*
 * Checks the launch and sign-in path under Robolectric against the local server: launcher routing,
 * the login form, the request to become a reseller, and the PIN screen with its device lock. The
 * session lives in the StoreManagement singleton, which the tests read back through store().
 * Server-side effects, such as the bound device or stored registrations, are read from the
 * server's own records. The expected messages are the server's replies for the seeded dealer.
 */
package com.mivivik.android.sendload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.appcompat.app.AlertDialog;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;

import com.mivivik.android.sendload.library.StoreManagement;
import com.mivivik.android.sendload.ui.authenticate.AuthenticationFailActivity;
import com.mivivik.android.sendload.ui.authenticate.DeviceVerificationFails;
import com.mivivik.android.sendload.ui.login.LoginActivity;

import org.junit.Test;

/** Jobs 1 to 4: launch, log in, become a reseller, PIN check. */
public class SessionTest extends AppTestBase {

    /**
     * This is the same singleton the app writes to, so the test sees what the screens stored.
     */
    private StoreManagement store() {
        return StoreManagement.getInstance(RuntimeEnvironment.getApplication());
    }

    @Test
    public void launcherRoutesBySession() throws Exception {
        // With no stored session the launcher goes straight to login.
        started(launch(SlashScreenActivity.class), LoginActivity.class);
        // The PIN screen without a session goes back to the launcher and posts no device.
        PinVerifyActivity pin = launch(PinVerifyActivity.class);
        started(pin, SlashScreenActivity.class);
        assertNull(ShadowDialog.getLatestDialog());
        signInDealer();
        // Once signed in, the launcher skips login and asks for the PIN.
        started(launch(SlashScreenActivity.class), PinVerifyActivity.class);
    }

    @Test
    public void loginStoresSessionAndOpensPinCheck() {
        LoginActivity login = launch(LoginActivity.class);
        type(root(login), R.id.login_username, "dealer");
        type(root(login), R.id.login_password, "dealer123");
        click(root(login), R.id.login_button);

        // dealer/dealer123 matches the seeded account, so authenticate returns a token and the
        // name Dhaka Dealer, which the screen stores.
        started(login, PinVerifyActivity.class);
        assertTrue(store().isLoggedIn());
        assertEquals("Dhaka Dealer", store().getName());
    }

    @Test
    public void loginRefusals() {
        LoginActivity login = launch(LoginActivity.class);
        click(root(login), R.id.login_button);
        // Empty fields are caught on the form, before any request.
        assertNotNull(error(root(login), R.id.login_username));

        type(root(login), R.id.login_username, "dealer");
        type(root(login), R.id.login_password, "wrong");
        click(root(login), R.id.login_button);
        // A wrong password gets status 100 with this text, and no session is stored.
        assertEquals("Wrong username or password", waitForToast());
        assertFalse(store().isLoggedIn());

        // With the server stopped the request cannot connect, and the screen shows the app's
        // generic error text.
        server.stop();
        click(root(login), R.id.login_button);
        waitUntil(() -> login.getString(R.string.global_error_response).equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void becomeResellerSendsRequest() {
        LoginActivity login = launch(LoginActivity.class);
        click(root(login), R.id.become_reseller_link);
        Intent form = started(login, BecomeReselllerActivity.class);
        // The link only records the intent, so the form is launched from that intent by hand.
        BecomeReselllerActivity activity = launch(BecomeReselllerActivity.class, form);

        type(root(activity), R.id.sign_name, "New Shop");
        click(root(activity), R.id.become_submit_button);
        assertNotNull(error(root(activity), R.id.sign_phone));
        // The empty phone field stops the form before any request, so nothing is recorded.
        assertTrue(server.registrations.isEmpty());

        type(root(activity), R.id.sign_phone, "01912345678");
        click(root(activity), R.id.become_submit_button);
        Intent done = started(activity, AuthenticationFailActivity.class);
        // The server thanks the sender by name, and the screen passes that reply on as the message
        // extra.
        assertTrue(done.getStringExtra("message").contains("New Shop"));
        assertEquals("01912345678", server.registrations.get(0).get("phone"));
    }

    @Test
    public void rightPinOpensMainScreenAndBindsDevice() throws Exception {
        signInDealer();
        PinVerifyActivity pin = launch(PinVerifyActivity.class);
        // The PIN screen posts the device on launch, and the first post binds it; waiting here
        // makes sure the binding is done before the PIN is sent.
        waitUntil(() -> server.account("dealer").boundImei != null);

        type(root(pin), R.id.pin_code, "1234");
        click(root(pin), R.id.pinVerifyButton);
        started(pin, MainActivity.class);

        // Back asks before leaving.
        pin.onBackPressed();
        // The confirmation is showing, and the screen does not finish until it is answered.
        assertTrue(ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(pin.isFinishing());
    }

    @Test
    public void wrongPinOrOtherDeviceIsRefused() throws Exception {
        signInDealer();
        PinVerifyActivity pin = launch(PinVerifyActivity.class);
        click(root(pin), R.id.pinVerifyButton);
        assertNotNull(error(root(pin), R.id.pin_code));

        type(root(pin), R.id.pin_code, "9999");
        // 9999 is not the dealer's PIN (1234), so the server answers 100 with "Wrong PIN", which
        // reaches the failure screen as its message.
        click(root(pin), R.id.pinVerifyButton);
        Intent fail = started(pin, AuthenticationFailActivity.class);
        assertEquals("Wrong PIN", fail.getStringExtra("message"));

        // Locked to the phone bound first: its next launch (a new serial) passes, another phone is refused.
        waitUntil(() -> server.account("dealer").boundImei != null);
        // The lock is set straight on the server's record, after the device is already bound.
        server.account("dealer").deviceLock = 1;
        PinVerifyActivity samePhone = launch(PinVerifyActivity.class);
        type(root(samePhone), R.id.pin_code, "1234");
        click(root(samePhone), R.id.pinVerifyButton);
        started(samePhone, MainActivity.class);

        // Changing Build.ID is expected to change the device_ime the app sends, so the server sees
        // a device other than the bound one and answers 505.
        ShadowBuild.setId("another-phone");
        PinVerifyActivity otherPhone = launch(PinVerifyActivity.class);
        type(root(otherPhone), R.id.pin_code, "1234");
        click(root(otherPhone), R.id.pinVerifyButton);
        started(otherPhone, DeviceVerificationFails.class);
    }

    @Test
    public void unknownSessionIsLoggedOutOnDeviceCheck() throws Exception {
        // The server never issued this token, so the device post gets status 304; on that status
        // the app is expected to clear the session and show the device failure screen.
        store().storeLogin("stale-token", "dealer", "Dhaka Dealer");
        PinVerifyActivity pin = launch(PinVerifyActivity.class);
        started(pin, DeviceVerificationFails.class);
        assertFalse(store().isLoggedIn());
    }

    @Test
    public void exitLogsOutAndFailureScreenGoesOnToLauncher() throws Exception {
        signInDealer();
        PinVerifyActivity pin = launch(PinVerifyActivity.class);
        click(root(pin), R.id.ExitVerifyButton);
        // Exit clears the session and returns to login.
        started(pin, LoginActivity.class);
        assertFalse(store().isLoggedIn());

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AuthenticationFailActivity.class).putExtra("message", "Wrong PIN");
        AuthenticationFailActivity fail = launch(AuthenticationFailActivity.class, intent);
        assertEquals("Wrong PIN", text(root(fail), R.id.fail_message));
        click(root(fail), R.id.fail_continue_button);
        // Continue goes back to the launcher and closes the failure screen.
        started(fail, SlashScreenActivity.class);
        assertTrue(fail.isFinishing());
    }
}
