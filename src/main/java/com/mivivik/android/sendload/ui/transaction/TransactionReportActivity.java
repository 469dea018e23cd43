/*
 * Inflates the transaction report layout and adds no behaviour beyond showing it.
 */
package com.mivivik.android.sendload.ui.transaction;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.mivivik.android.sendload.R;

public class TransactionReportActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transaction_report);
    }
}
