package com.mivivik.android.sendload.standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mivivik.android.sendload.SlashScreenActivity;
import com.mivivik.android.sendload.api.ApiClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command's host (Robolectric stands in for the phone): starts the stand-in server,
 * points the app at it, launches the launcher activity, follows it to the screen it opens and
 * prints that screen with what it shows. Run: mvn -B -ntp test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        StandInServer server = new StandInServer().start(0);
        System.setProperty(ApiClient.BASE_URL_SETTING, server.baseUrl());
        try {
            Activity launcher = Robolectric.buildActivity(SlashScreenActivity.class).setup().get();
            Intent next = shadowOf(launcher).getNextStartedActivity();
            Class<? extends Activity> screen = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            Activity reached = Robolectric.buildActivity(screen, next).setup().get();
            StringBuilder shown = new StringBuilder();
            collect(reached.getWindow().getDecorView(), shown);
            System.out.println("Stand-in server: " + server.baseUrl());
            System.out.println("Screen reached: " + screen.getSimpleName() + " (" + reached.getTitle() + ")");
            System.out.print(shown);
        } finally {
            server.stop();
        }
    }

    private static void collect(View view, StringBuilder shown) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            shown.append("  [").append(text.getText().length() > 0 ? text.getText() : text.getHint()).append("]\n");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), shown);
            }
        }
    }
}
