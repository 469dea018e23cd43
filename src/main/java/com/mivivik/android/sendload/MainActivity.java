/*
 * Hosts the signed-in app shell: a toolbar with a pending-transactions badge, a side drawer for
 * profile screens and logout, and a bottom bar that swaps fragments into one container. The badge
 * text lives in the field pendingCount. countPendingTransaction refreshes that field from the
 * server using the stored login token, and a successful reply calls invalidateOptionsMenu so that
 * onCreateOptionsMenu rebuilds the menu and writes the new value into the badge view. Tab and
 * badge clicks start a new count and show the last known value at once, because the reply arrives
 * later. Back key and drawer handling choose between closing the drawer, an exit prompt and the
 * default behaviour.
 */
package com.mivivik.android.sendload;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.blogspot.atifsoftwares.animatoolib.Animatoo;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;
import com.mivivik.android.sendload.api.ApiClient;
import com.mivivik.android.sendload.api.ApiInterface;
import com.mivivik.android.sendload.data.model.transactions.PendingCount;
import com.mivivik.android.sendload.fragement.HomeFragment;
import com.mivivik.android.sendload.fragement.TransactionFragment;
import com.mivivik.android.sendload.fragement.PendingTransactionFragment;
import com.mivivik.android.sendload.fragement.ResellerFragment;
import com.mivivik.android.sendload.library.StoreManagement;
import com.mivivik.android.sendload.ui.profile.ChangePasswordActivity;
import com.mivivik.android.sendload.ui.profile.ChangePinActivity;
import com.mivivik.android.sendload.ui.profile.MyProfileActivity;
import com.mivivik.android.sendload.ui.profile.MyRateActivity;

import java.util.Timer;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {
    /**
     * Bound anew each time the options menu is built; it is null until onCreateOptionsMenu first
     * runs.
     */
    TextView notification_count_pending;
    private Timer timer;
    /**
     * Text shown in the badge. It starts at "0" and is replaced only by a successful count reply,
     * so a failed request keeps the previous value.
     */
    String pendingCount = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Both values come from the stored login; the header shows the user name in its first text
        // view and the name in the second.
        String userName = StoreManagement.getInstance(this).getUserName();
        String name = StoreManagement.getInstance(this).getName();
        // Nav Toolbar
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Bottom Navigation Bar
        BottomNavigationView navigation = findViewById(R.id.bottom_nav);

        //Nav DrawerLayout
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        NavigationView navigationView = findViewById(R.id.nav_view);
        // The toggle links the toolbar's drawer icon to the drawer, and syncState sets the icon to
        // match the drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();
        navigationView.setNavigationItemSelectedListener(this);

        // Click listener
        navigation.setOnNavigationItemSelectedListener(bottomNav);

        //Get Header View
        View headerView = navigationView.getHeaderView(0);
        TextView user_name_txt = headerView.findViewById(R.id.nav_bar_header_logger_user_name);
        TextView user_name_email = headerView.findViewById(R.id.nav_bar_header_logger_email);
        user_name_txt.setText(userName);
        user_name_email.setText(name);

        // When no login is stored, the session is cleared, the splash screen opens, and this
        // activity is finished.
        if (!StoreManagement.getInstance(this).isLoggedIn()) {
            StoreManagement.getInstance(this).logout();
            startActivity(new Intent(this, SlashScreenActivity.class));
            finish();
            Animatoo.animateSlideLeft(this);
        }

        loadFragment(new HomeFragment(), "home");
        // Forces the options menu to be rebuilt, so the badge view is found and given the current
        // count.
        invalidateOptionsMenu();


       // Requests the count once at start. The answer rebuilds the menu, which sets the label.
       countPendingTransaction();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A back key press opens a confirmation dialog, unless the drawer is open: then it goes on
        // to onBackPressed, which closes the drawer. Exit sends the user to the launcher home
        // screen and finishes this activity.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (keyCode == KeyEvent.KEYCODE_BACK && !drawer.isDrawerOpen(GravityCompat.START)) {
            AlertDialog.Builder adb = new AlertDialog.Builder(MainActivity.this);
            adb.setCancelable(false);
            adb.setTitle("Do you want to exit app?");
            adb.setPositiveButton("Exit", (dialog, which) -> {
                Intent in = new Intent(Intent.ACTION_MAIN);
                in.addCategory(Intent.CATEGORY_HOME);
                // These flags start the home screen in a fresh task that is kept out of the recent
                // apps list.
                in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(in);
                finish();
            });

            adb.setNegativeButton("No", (dialog, which) -> dialog.dismiss());
            adb.show();
            return true;
        }
        // Every other key keeps its default handling.
        return super.onKeyDown(keyCode, event);

    }

    // Drawer Layout Back Press
    @Override
    public void onBackPressed() {

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // A back press with the drawer open only closes the drawer; otherwise the default handling
        // pops the fragment back stack or finishes the activity.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        final MenuItem menuItem = menu.findItem(R.id.action_settings);
        View actionView = menuItem.getActionView();
        // The badge is a custom action view, so menu-item clicks are not delivered for it
        // automatically; the listener below forwards taps on it to onOptionsItemSelected.
        notification_count_pending = actionView.findViewById(R.id.notification_count_pending);
        actionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onOptionsItemSelected(menuItem);
            }
        });
        // Example: after a reply with count 5, pendingCount is "5" and the rebuilt menu shows 5
        // here.
        notification_count_pending.setText(pendingCount);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == R.id.action_settings) {
            // The new count arrives asynchronously, so this setText shows the previous value; the
            // menu rebuild triggered by the reply shows the fresh one.
            countPendingTransaction();
            notification_count_pending.setText(pendingCount);
            loadFragment(new PendingTransactionFragment(), "transaction");

        }

        // The item is not reported as consumed, so the default handling still runs after the
        // fragment switch.
        return super.onOptionsItemSelected(item);
    }


    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        // Each branch except logout opens a profile screen on top of this one with a slide-left
        // transition. The drawer is closed afterwards in every case, including ids that match no
        // branch.
        if (id == R.id.nav_logout) {
            logOut();

        } else if (id == R.id.nav_may_rate) {
            startActivity(new Intent(this, MyRateActivity.class));
            Animatoo.animateSlideLeft(this);

        } else if (id == R.id.nav_profile) {

            startActivity(new Intent(this, MyProfileActivity.class));
            Animatoo.animateSlideLeft(this);

        } else if (id == R.id.nav_change_password) {
            startActivity(new Intent(this, ChangePasswordActivity.class));
            Animatoo.animateSlideLeft(this);

        } else if (id== R.id.nav_change_pin){
            startActivity(new Intent(this, ChangePinActivity.class));
            Animatoo.animateSlideLeft(this);

        }
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    private void logOut() {
        // The stored session and the app cache are cleared before the splash screen is opened.
        StoreManagement.getInstance(this).logout();
        StoreManagement.deleteCache(this);
        Intent intent = new Intent(this, SlashScreenActivity.class);
        // A new task, so back from the login screen returns to no screen of the old session.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        finish();
        startActivity(intent);
        Animatoo.animateSlideLeft(this);
    }

    // Bottom Navigation
    private BottomNavigationView.OnNavigationItemSelectedListener bottomNav = new BottomNavigationView.OnNavigationItemSelectedListener() {
        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {
            // Every tab, including an unknown id, starts a new count and ends in loadFragment with
            // the tag "inbox".
            Fragment fragment;
            switch (item.getItemId()) {
                case R.id.navigation_home:
                    countPendingTransaction();
                    // The label is found only in onCreateOptionsMenu, so the options menu must
                    // already exist when a tab is picked. The count's answer refreshes it later.
                    notification_count_pending.setText(pendingCount);
                    fragment = new HomeFragment();
                    break;

                case R.id.navigation_dashboard:
                    countPendingTransaction();
                    notification_count_pending.setText(pendingCount);
                    fragment = new ResellerFragment();
                    break;

                case R.id.inbox:
                    countPendingTransaction();
                    notification_count_pending.setText(pendingCount);
                    fragment = new TransactionFragment();
                    break;

                case R.id.navigation_notifications:
                    countPendingTransaction();
                    notification_count_pending.setText(pendingCount);
                    fragment = new PendingTransactionFragment();
                    break;

                default:
                    fragment = new HomeFragment();
            }
            loadFragment(fragment, "inbox");
            return true;
        }
    };

    /**
     * Each call pushes its transaction on the back stack, so a back press returns to the previous
     * fragment; a null fragment is ignored. In the same transaction the fragment is added and then
     * placed into frameHolder.
     */
    private void loadFragment(Fragment fragment, String tag) {
        if (fragment != null) {
            getSupportFragmentManager().beginTransaction().addToBackStack(null).add(fragment, tag).replace(R.id.frameHolder, fragment).commit();
        }
    }

    private void countPendingTransaction() {
        ApiInterface apiInterface = ApiClient.getApi().create(ApiInterface.class);
        // The stored login token authorizes the request.
        Call<PendingCount> call = apiInterface.countPendingRequest(StoreManagement.getInstance(getApplicationContext()).getLoggerToken());
        call.enqueue(new Callback<PendingCount>() {
            @Override
            public void onResponse(@NonNull Call<PendingCount> call, @NonNull Response<PendingCount> response) {
                // Only a successful reply with a body updates the count; error replies and
                // failures leave the badge as it was.
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        pendingCount= String.valueOf(response.body().getCount());
                        invalidateOptionsMenu();

                    }
                }
            }
            @Override
            public void onFailure(Call<PendingCount> call, Throwable t) {

            }
        });

    }



}
