package com.blogspot.atifsoftwares.animatoolib;

import android.app.Activity;
import android.content.Context;

/**
 * Stand-in for the Animatoo transition library, which no registry here serves. It keeps the four
 * calls the app makes and runs each as a real activity transition with the framework's own
 * animations: the "Left" calls fade the next screen in, the "Right" calls slide it in from the
 * left. A context that is not an activity has no transition and is left alone.
 */
public class Animatoo {

    /**
     * This stub fades the screens for a "Left" call, while the Animatoo library plays its own
     * sliding animations for it.
     */
    public static void animateSlideLeft(Context context) {
        transition(context, android.R.anim.fade_in, android.R.anim.fade_out);
    }

    public static void animateSlideRight(Context context) {
        transition(context, android.R.anim.slide_in_left, android.R.anim.slide_out_right);
    }

    public static void animateSwipeLeft(Context context) {
        transition(context, android.R.anim.fade_in, android.R.anim.fade_out);
    }

    public static void animateSwipeRight(Context context) {
        transition(context, android.R.anim.slide_in_left, android.R.anim.slide_out_right);
    }

    private static void transition(Context context, int enter, int exit) {
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(enter, exit);
        }
    }
}
