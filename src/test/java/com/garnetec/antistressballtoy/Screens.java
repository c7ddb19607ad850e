package com.garnetec.antistressballtoy;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Drives the started app as a user would: touches on its real views and the Back key. */
final class Screens {

    private Screens() {
    }

    /**
     * Starts MainActivity as Android does, after moving the app's clock, which starts near 0
     * here, to a date as on a device.
     */
    static ActivityController<MainActivity> start() {
        SystemClock.setCurrentTimeMillis(1750000000000L);
        // Robolectric's MediaPlayer needs info for each source. Here every source gets a 100 ms
        // length and no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(100, 0));
        // setup runs create, start, postCreate and resume, and makes the activity visible.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Runs posted work such as fragment transactions, so the start screen exists on return.
        idle();
        return controller;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void press(View view) {
        long now = SystemClock.uptimeMillis();
        // obtain takes down time, event time, action, x, y and meta state. The point (1, 1) lies
        // inside the view.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
    }

    static void release(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        // Idling after UP lets the screen change that the release starts finish before any
        // assertion.
        idle();
    }

    static void touch(MainActivity activity, int id) {
        View view = activity.findViewById(id);
        press(view);
        release(view);
    }

    /** Back key; an ad placeholder that it brings up is closed as a user would. */
    static void back(MainActivity activity) {
        activity.onBackPressed();
        idle();
        Fragment ad = activity.getSupportFragmentManager().findFragmentByTag("tag");
        // Not every Back brings an ad, and only one still added is closed.
        if (ad != null && ad.isAdded()) {
            ad.getView().performClick();
            idle();
        }
    }

    /** From the Start screen: Play, then the mode's button on the Select screen. */
    static GameFragment1 play(MainActivity activity, int modeButton) {
        touch(activity, R.id.imageViewPlay);
        touch(activity, modeButton);
        // Gives null when the mode was locked and no game screen opened.
        return (GameFragment1) activity.getSupportFragmentManager().findFragmentByTag("game_fragment");
    }

    static void squeeze(MainActivity activity, int times) {
        for (int i = 0; i < times; i++) {
            touch(activity, R.id.imageViewMode);
        }
    }

    /** The drawable resource that an ImageView shows. */
    static int imageOf(MainActivity activity, int id) {
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    static boolean shown(MainActivity activity, String tag) {
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(tag);
        // A fragment that is removed or hidden counts as not shown.
        return fragment != null && fragment.isVisible();
    }

    static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
