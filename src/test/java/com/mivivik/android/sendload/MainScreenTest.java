/*
 * Drives MainActivity. It covers the session header and pending counter, the bottom tabs, the back
 * key with the drawer, the toolbar entry to the pending tab, and the home tab's commission report
 * and balance. It also covers the drawer's screens and logout, the case with no session, and
 * answers that arrive after the screen is destroyed. The current tab is always read from the
 * frameHolder container after idling.
 */
package com.mivivik.android.sendload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;
import com.mivivik.android.sendload.api.ApiClient;
import com.mivivik.android.sendload.fragement.HomeFragment;
import com.mivivik.android.sendload.fragement.PendingTransactionFragment;
import com.mivivik.android.sendload.fragement.ResellerFragment;
import com.mivivik.android.sendload.fragement.TransactionFragment;
import com.mivivik.android.sendload.library.StoreManagement;
import com.mivivik.android.sendload.ui.authenticate.AuthenticationFailActivity;
import com.mivivik.android.sendload.ui.profile.MyProfileActivity;
import com.mivivik.android.sendload.ui.profile.MyRateActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.time.Duration;

/** Jobs 5, 6, 19 (drawer) and 20: the main screen, its tabs, the home tab and the drawer. */
public class MainScreenTest extends AppTestBase {

    /**
     * Returns the fragment in frameHolder, which is the tab currently shown.
     */
    private Fragment onScreen(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.frameHolder);
    }

    @Test
    public void mainScreenShowsSessionTabsAndPendingCount() throws Exception {
        signInDealer();
        recharge("01712345678", "100");
        MainActivity main;
        // The server answers the pending count only once the screen is up.
        synchronized (server) {
            main = launch(MainActivity.class);
            // This is checked while the lock is held, before any answer to the count has reached
            // the screen.
            assertEquals("0", text(root(main), R.id.notification_count_pending));
        }
        View root = root(main);
        // Once the lock is released, the counter shows the one pending recharge made above.
        waitUntil(() -> "1".equals(text(root, R.id.notification_count_pending)));
        assertEquals("dealer", text(root, R.id.nav_bar_header_logger_user_name));
        // The header's email slot carries the account name.
        assertEquals("Dhaka Dealer", text(root, R.id.nav_bar_header_logger_email));
        assertTrue(onScreen(main) instanceof HomeFragment);

        BottomNavigationView tabs = main.findViewById(R.id.bottom_nav);
        tabs.setSelectedItemId(R.id.inbox);
        idle();
        assertTrue(onScreen(main) instanceof TransactionFragment);
        tabs.setSelectedItemId(R.id.navigation_dashboard);
        idle();
        assertTrue(onScreen(main) instanceof ResellerFragment);

        // Other keys keep their default handling; back closes an open drawer, else asks to exit.
        assertFalse(main.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        // The drawer is opened without animation, so it is open at once.
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START, false);
        // Back acts on the key-up that follows a tracked key-down, so both events are sent.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // Robolectric draws no frames, so the drawer's closing slide is stepped here.
        for (int frame = 0; frame < 100 && drawer.isDrawerOpen(GravityCompat.START); frame++) {
            // Each pass advances the clock by one 16 ms frame. The loop is capped at 100 frames so
            // a drawer that never closes cannot hang the test.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            drawer.computeScroll();
        }
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        // No dialog appears, because this back press only closed the drawer.
        assertNull(ShadowDialog.getLatestDialog());
        // With the drawer closed, back passed straight to onKeyDown brings up the exit
        // confirmation.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void pendingTabFromToolbarCounter() throws Exception {
        signInDealer();
        MainActivity main = launch(MainActivity.class);
        // The toolbar item with id action_settings opens the pending tab.
        main.onOptionsItemSelected(new org.robolectric.fakes.RoboMenuItem(R.id.action_settings));
        idle();
        assertTrue(onScreen(main) instanceof PendingTransactionFragment);
    }

    @Test
    public void mainScreenWithoutSessionGoesToLauncher() {
        // No session is stored in this test, so the main screen starts the launcher and finishes
        // itself.
        MainActivity main = launch(MainActivity.class);
        started(main, SlashScreenActivity.class);
        assertTrue(main.isFinishing());
    }

    @Test
    public void homeShowsCommissionReportAndBalance() throws Exception {
        signInDealer();
        recharge("01712345678", "100");
        MainActivity main = launch(MainActivity.class);
        View home = onScreen(main).getView();
        ListView report = home.findViewById(R.id.daily_transaction_list);
        // A recharge of 100 earns 2.50 in commission, and the same figure is also stored as profit
        // in StoreManagement.
        waitUntil(() -> "2.50".equals(text(home, R.id.my_today_commission)) && report.getAdapter() != null);
        assertEquals("2.50", StoreManagement.getInstance(main).getProfit());
        // The row is built from the adapter rather than read from laid-out children.
        View line = report.getAdapter().getView(0, null, report);
        assertEquals("flexiload", text(line, R.id.service_name));
        assertEquals("97.50", text(line, R.id.today_mobile_recharge_of_amount));

        // Tapping the balance tab requests the balance. The tab then shows 9902.50, the dealer's
        // balance after the 97.50 recharge.
        click(home, R.id.tab_for_balance);
        waitUntil(() -> "9902.50".equals(text(home, R.id.tab_for_balance)));
    }

    @Test
    public void homeWithoutTransactionsAndWithLostSession() throws Exception {
        signInDealer();
        MainActivity main = launch(MainActivity.class);
        View home = onScreen(main).getView();
        // The message view starts visible and empty, so the wait is on its text.
        waitUntil(() -> "No transaction in these dates".equals(text(home, R.id.transaction_no_record)));
        // With no transactions, the report list is hidden.
        assertEquals(View.GONE, home.findViewById(R.id.daily_transaction_list).getVisibility());

        // The stored token is replaced with one the server does not accept. The next balance
        // request is therefore rejected and leads to AuthenticationFailActivity.
        StoreManagement.getInstance(main).storeLogin("expired", "dealer", "Dhaka Dealer");
        click(home, R.id.tab_for_balance);
        started(main, AuthenticationFailActivity.class);
    }

    @Test
    public void drawerOpensScreensAndLogsOut() throws Exception {
        signInDealer();
        MainActivity main = launch(MainActivity.class);
        NavigationView drawer = main.findViewById(R.id.nav_view);
        // Drawer items are passed straight to onNavigationItemSelected rather than tapped.
        main.onNavigationItemSelected(drawer.getMenu().findItem(R.id.nav_profile));
        started(main, MyProfileActivity.class);
        main.onNavigationItemSelected(drawer.getMenu().findItem(R.id.nav_may_rate));
        started(main, MyRateActivity.class);

        main.onNavigationItemSelected(drawer.getMenu().findItem(R.id.nav_logout));
        Intent launcher = started(main, SlashScreenActivity.class);
        // Masking keeps the check to the clear-task flag, whatever other flags are set.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK, launcher.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // Logout also clears the stored session.
        assertFalse(StoreManagement.getInstance(main).isLoggedIn());
    }

    @Test
    public void answersAfterTheMainScreenClosedAreDropped() throws Exception {
        signInDealer();
        // Binding and then closing a socket yields a port nobody listens on, so connections to it
        // are refused.
        ServerSocket gone = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        gone.close();
        // An HTTP error, then no server at all, answers the tabs only after the screen is closed.
        for (String url : new String[]{server.baseUrl().replace("/api/", "/gone/"), "http://127.0.0.1:" + gone.getLocalPort() + "/api/"}) {
            // The URL is set before the activity is built, so every tab's request goes to it.
            System.setProperty(ApiClient.BASE_URL_SETTING, url);
            ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
            MainActivity main = controller.get();
            // The balance, dashboard and notifications tabs each start their own request.
            onScreen(main).getView().findViewById(R.id.tab_for_balance).performClick();
            BottomNavigationView tabs = main.findViewById(R.id.bottom_nav);
            tabs.setSelectedItemId(R.id.navigation_dashboard);
            // Running the pending transactions creates each tab's view, and starts its request,
            // before the next tab replaces it.
            main.getSupportFragmentManager().executePendingTransactions();
            tabs.setSelectedItemId(R.id.navigation_notifications);
            main.getSupportFragmentManager().executePendingTransactions();
            // The activity is destroyed before any answer arrives.
            controller.pause().stop().destroy();
            // The answers are then run after destruction. The test passes only if handling them on
            // a dead screen throws nothing.
            finishRequests();
        }
    }
}
