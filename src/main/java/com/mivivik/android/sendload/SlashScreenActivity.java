/*
 * Picks the first real screen at app start from whether a session token is stored, then removes
 * itself so only the chosen screen is left.
 */
package com.mivivik.android.sendload;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.blogspot.atifsoftwares.animatoolib.Animatoo;
import com.mivivik.android.sendload.library.StoreManagement;
import com.mivivik.android.sendload.ui.login.LoginActivity;

/**
 * Launcher. A stored session goes on to the PIN check, none to the login screen; this screen
 * then finishes, so back never returns to it.
 */
public class SlashScreenActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // isLoggedIn is true only for a non-empty stored token, so a missing token or an empty one
        // both lead to login.
        Class<?> next = StoreManagement.getInstance(this).isLoggedIn() ? PinVerifyActivity.class : LoginActivity.class;
        startActivity(new Intent(this, next));
        finish();
        // Runs after startActivity and finish so the slide applies to the transition they just
        // began.
        Animatoo.animateSlideLeft(this);
    }
}
