/*
 * Shows the message from the intent extra "message" and waits for one tap, then opens the launcher
 * and finishes. The launcher picks login or the PIN check from the stored session.
 * DeviceVerificationFails reuses all of this.
 */
package com.mivivik.android.sendload.ui.authenticate;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.blogspot.atifsoftwares.animatoolib.Animatoo;
import com.mivivik.android.sendload.R;
import com.mivivik.android.sendload.SlashScreenActivity;

/**
 * Shows the server's "message" extra after a refused check, with one button that goes on to the
 * launcher, which routes by the stored session.
 */
public class AuthenticationFailActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_authentication_fail);

        TextView fail_message = findViewById(R.id.fail_message);
        // A missing extra gives null, which shows as empty text.
        fail_message.setText(getIntent().getStringExtra("message"));

        Button fail_continue_button = findViewById(R.id.fail_continue_button);
        fail_continue_button.setOnClickListener(v -> {
            startActivity(new Intent(this, SlashScreenActivity.class));
            // Finishing here means back cannot return to the failure screen.
            finish();
            Animatoo.animateSlideRight(this);
        });
    }
}
