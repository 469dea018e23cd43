/*
 * Shows package lists for four operators under a tab strip, with exactly one operator fragment in
 * the container at a time. onCreate builds the tabs, attaches a selection listener and shows the
 * first operator. Each selection replaces the container's content with a new fragment for that tab
 * position. Results of activities started from this screen are passed on to whichever fragment the
 * container currently holds.
 */
package com.mivivik.android.sendload.ui.transaction.recharge;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;
import com.mivivik.android.sendload.R;
import com.mivivik.android.sendload.fragement.telecom.AirtelPackageFragment;
import com.mivivik.android.sendload.fragement.telecom.BanglalinkPackageFragment;
import com.mivivik.android.sendload.fragement.telecom.GramenphonePackageFragment;
import com.mivivik.android.sendload.fragement.telecom.RobiPackageFragment;

/**
 * Hosts the four operators' package lists, one tab each, one on screen at a time. The package
 * adapter starts the contact picker from this activity, so its result is handed on to the
 * fragment on screen.
 */
public class PackageRechargeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_package_recharge);
        setTitle("Package recharge");

        // The order of these tabs must match the order of the fragment array in showOperator,
        // because the tab position is used as the index into that array.
        TabLayout package_tabs = findViewById(R.id.package_tabs);
        package_tabs.addTab(package_tabs.newTab().setText("Robi"));
        package_tabs.addTab(package_tabs.newTab().setText("Grameenphone"));
        package_tabs.addTab(package_tabs.newTab().setText("Banglalink"));
        package_tabs.addTab(package_tabs.newTab().setText("Airtel"));
        // Only selection is acted on. Reselecting a tab keeps the fragment already shown, with its
        // state, and leaving a tab needs no work because the next replace removes the old
        // fragment.
        package_tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                showOperator(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        // The listener is attached after the tabs were added, so the first tab's selection fired
        // no callback and the Robi list is shown here directly.
        showOperator(0);
    }

    /**
     * Position runs from 0 to 3, matching the four tabs, and any other value throws
     * ArrayIndexOutOfBoundsException. All four fragments are created on every call and only the
     * chosen one is used, so a tab selected again always starts from a fresh fragment. For
     * example, position 1 shows a new GramenphonePackageFragment.
     */
    private void showOperator(int position) {
        Fragment[] operators = {new RobiPackageFragment(), new GramenphonePackageFragment(),
                new BanglalinkPackageFragment(), new AirtelPackageFragment()};
        // commit is asynchronous, so the new fragment is attached only when the main looper runs
        // the transaction. Tests force this with executePendingTransactions.
        getSupportFragmentManager().beginTransaction().replace(R.id.package_container, operators[position]).commit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This looks up the fragment now in the container, which is the tab on screen. It is null
        // before the first transaction has run.
        Fragment onScreen = getSupportFragmentManager().findFragmentById(R.id.package_container);
        if (onScreen != null) {
            // The request and result codes are passed on unchanged, so the fragment can match them
            // against the request it made.
            onScreen.onActivityResult(requestCode, resultCode, data);
        }
    }
}
