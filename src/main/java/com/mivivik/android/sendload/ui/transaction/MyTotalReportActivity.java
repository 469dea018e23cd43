/*
 * Displays the total report screen by inflating its layout, with no other behavior beyond setting
 * the content view.
 */
package com.mivivik.android.sendload.ui.transaction;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.mivivik.android.sendload.R;

public class MyTotalReportActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_total_report);
    }
}
