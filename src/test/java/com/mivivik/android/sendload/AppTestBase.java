/*
 * Base for Robolectric tests that run the app against a StandInServer started fresh for each test.
 * The server's base URL is published under ApiClient.BASE_URL_SETTING. Helpers sign in through the
 * real API and store the session in StoreManagement, launch activities, and pump the main looper
 * until network answers land. A typical test signs in, launches a screen, acts through type and
 * click, then asserts via waitUntil, started, waitForToast or waitForDialog.
 */
package com.mivivik.android.sendload;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.mivivik.android.sendload.api.ApiClient;
import com.mivivik.android.sendload.api.ApiInterface;
import com.mivivik.android.sendload.data.model.AuthenticateUser;
import com.mivivik.android.sendload.library.StoreManagement;
import com.mivivik.android.sendload.standin.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import okhttp3.OkHttpClient;

/**
 * Runs the app under Robolectric against the stand-in server, started in this JVM for each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected StandInServer server;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system choose any free port, so servers from separate runs do not
        // collide.
        server = new StandInServer().start(0);
        System.setProperty(ApiClient.BASE_URL_SETTING, server.baseUrl());
    }

    @After
    public void stopServer() {
        // Stopping after every test means no server or its data outlives the test that created it.
        server.stop();
    }

    /** Logs in through the server as LoginActivity does and stores the session. */
    protected void signIn(String username, String password) throws Exception {
        // execute() runs synchronously on the test thread. A refused login gives a null body, so
        // the next line fails with a NullPointerException.
        AuthenticateUser user = api().authenticate(username, password).execute().body();
        StoreManagement.getInstance(RuntimeEnvironment.getApplication()).storeLogin(user.getToken(), user.getUsername(), user.getName());
    }

    protected void signInDealer() throws Exception {
        signIn("dealer", "dealer123");
    }

    /**
     * Builds a new ApiInterface from the shared Retrofit instance on every call.
     */
    protected static ApiInterface api() {
        return ApiClient.getApi().create(ApiInterface.class);
    }

    protected static String token() {
        return StoreManagement.getInstance(RuntimeEnvironment.getApplication()).getLoggerToken();
    }

    /** Confirms a prepaid recharge for the signed-in account straight through the server. */
    protected static void recharge(String number, String amount) throws Exception {
        // This blocks until the server answers. The response is not checked, so a refused recharge
        // only shows up in later assertions.
        api().transactionConfirm(number, amount, "prepaid", token(), 1).execute();
    }

    protected <T extends Activity> T launch(Class<T> type) {
        return launch(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    protected <T extends Activity> T launch(Class<T> type, Intent intent) {
        // setup() drives the activity through create, start, resume and visible. The idle
        // afterwards runs whatever those steps posted to the main looper.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    protected static void idle() {
        // Runs every task already due on the main looper. Callbacks that network threads post are
        // applied only when this runs.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the main looper run server answers until the condition holds (10 s at most). */
    protected static void waitUntil(BooleanSupplier condition) {
        // The deadline is measured in wall-clock time because requests run on real threads outside
        // the looper.
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            // Idling before each check applies answers already posted. The condition is also
            // tested before the deadline, so a condition that becomes true just after the deadline
            // still passes.
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("condition not reached in time");
            }
            try {
                // A 10 ms pause gives the network threads time to answer between polls.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interruption is turned into a test failure instead of being swallowed.
                throw new AssertionError(e);
            }
        }
    }

    /** Waits until every request in flight has answered, then runs the answers on the main looper. */
    protected static void finishRequests() {
        // The cast depends on ApiClient's Retrofit using an OkHttpClient as its call factory.
        OkHttpClient client = (OkHttpClient) ApiClient.getApi().callFactory();
        waitUntil(() -> client.dispatcher().runningCallsCount() == 0);
        // One more idle runs any answer posted between the last poll and the point where the count
        // reached zero.
        idle();
    }

    /** Points the app at a path of the stand-in that answers every call with an HTTP 404. */
    protected void answerWithHttpError() {
        // Only the path segment "/api/" is swapped, so host and port stay the same.
        System.setProperty(ApiClient.BASE_URL_SETTING, server.baseUrl().replace("/api/", "/gone/"));
    }

    /** Waits until the activity has started the given screen and returns its intent. */
    protected static Intent started(Activity activity, Class<? extends Activity> screen) {
        // A one-element array lets the lambda hand the found intent back out.
        Intent[] next = new Intent[1];
        waitUntil(() -> {
            // getNextStartedActivity removes each intent it returns. Intents for other screens
            // started earlier are discarded while polling.
            next[0] = shadowOf(activity).getNextStartedActivity();
            return next[0] != null && next[0].getComponent() != null
                    && next[0].getComponent().getClassName().equals(screen.getName());
        });
        return next[0];
    }

    protected static String waitForToast() {
        // The latest toast is kept for the whole test, so a toast shown before this call satisfies
        // the wait at once.
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    /** Waits until the latest dialog is showing and holds the given view, and returns it. */
    protected static Dialog waitForDialog(int id) {
        // The wait also requires the given view inside the dialog, because a confirm dialog and a
        // result dialog can follow each other and the latest one may still be the earlier dialog.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(id) != null);
        return ShadowDialog.getLatestDialog();
    }

    protected static View root(Activity activity) {
        // The decor view covers the whole window, so lookups reach every view in the activity's
        // layout.
        return activity.getWindow().getDecorView();
    }

    protected static String text(View root, int id) {
        TextView view = root.findViewById(id);
        // A missing view fails here with an assertion instead of a NullPointerException further
        // on.
        assertNotNull(view);
        return view.getText().toString();
    }

    /**
     * Sets the text as if it had been typed. Listeners on the field see the change during this
     * call, which is how the search boxes start their requests.
     */
    protected static void type(View root, int id, String value) {
        ((TextView) root.findViewById(id)).setText(value);
    }

    protected static void click(View root, int id) {
        // performClick runs the handler synchronously. The idle then runs anything the handler
        // posted.
        root.findViewById(id).performClick();
        idle();
    }

    protected static CharSequence error(View root, int id) {
        // Returns null when the screen accepted the field and set no error.
        return ((TextView) root.findViewById(id)).getError();
    }
}
