/*
 * Robolectric tests of MainActivity's screen flow through the Screens helpers. They cover the
 * launch screen and banner, storing the first-launch time only once, Back closing a dialog before
 * leaving a screen, the ad that interrupts every second move, and the rating dialog's Later, No
 * and Yes answers. An ad placeholder appears under the fragment tag "tag" and must be tapped
 * closed before the pending move completes.
 */
package com.garnetec.antistressballtoy;

import static com.garnetec.antistressballtoy.Screens.back;
import static com.garnetec.antistressballtoy.Screens.shown;
import static com.garnetec.antistressballtoy.Screens.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void launchShowsStartScreenRequestsBannerAndStoresFirstLaunchOnce() {
        MainActivity activity = Screens.start().get();
        // The start fragment sits in the R.id.layout container.
        Fragment start = activity.getSupportFragmentManager().findFragmentByTag("start_fragment");
        assertTrue(start.isVisible());
        assertEquals(R.id.layout, start.getId());
        // isLoading shows that a banner request was made at launch.
        assertTrue(((AdView) activity.findViewById(R.id.adView)).isLoading());
        // The default of −1 tells a missing key apart from a stored time.
        long firstLaunch = activity.getPreferences(Context.MODE_PRIVATE).getLong("time1", -1);
        assertTrue(firstLaunch > 0);

        // Five minutes later a second launch finds the same value, so time1 is written only when
        // absent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        MainActivity again = Screens.start().get();
        assertEquals(firstLaunch, again.getPreferences(Context.MODE_PRIVATE).getLong("time1", -1));
    }

    @Test
    public void backClosesADialogFirstThenWalksBackToStartAndLeaves() {
        MainActivity activity = Screens.start().get();
        Screens.play(activity, R.id.imageViewMode1);
        touch(activity, R.id.imageViewEnergyAdd);
        assertTrue(shown(activity, "dialog_fragment"));

        // The first Back only removes the dialog, and the game screen stays.
        activity.onBackPressed();
        Screens.idle();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("dialog_fragment"));
        assertTrue(shown(activity, "game_fragment"));

        // The second move since the last ad shows one: the placeholder of the Appache stand-in.
        // The move back waits until it closes.
        activity.onBackPressed();
        Screens.idle();
        assertTrue(shown(activity, "game_fragment"));
        Fragment ad = activity.getSupportFragmentManager().findFragmentByTag("tag");
        assertTrue(ad.isVisible());
        // Closing the placeholder lets the held-back move to the Select screen finish.
        ad.getView().performClick();
        Screens.idle();
        assertFalse(ad.isAdded());
        assertTrue(shown(activity, "select_fragment"));

        // From Select, Back returns to Start without finishing. Back on Start then finishes the
        // activity.
        back(activity);
        assertTrue(shown(activity, "start_fragment"));
        assertFalse(activity.isFinishing());
        back(activity);
        assertTrue(activity.isFinishing());
    }

    /** Play, a mode, Back and a mode again are four counted moves: the fourth brings the dialog. */
    private static void fourMoves(MainActivity activity) {
        Screens.play(activity, R.id.imageViewMode1);
        back(activity);
        touch(activity, R.id.imageViewMode1);
    }

    @Test
    public void ratingDialogLaterAsksAgainAndNoNeverAgain() {
        MainActivity activity = Screens.start().get();
        SharedPreferences settings = activity.getSharedPreferences(MainActivity.APP_PREFERENCES, Context.MODE_PRIVATE);
        // The fourth counted move shows the rating dialog over the game screen.
        fourMoves(activity);
        assertTrue(shown(activity, "dialog_rating"));
        assertTrue(shown(activity, "game_fragment"));

        // After Later, the next two moves do not bring the dialog back, but two more do.
        touch(activity, R.id.textViewLater);
        assertFalse(shown(activity, "dialog_rating"));
        backToSelectAndPlay(activity);
        assertFalse(shown(activity, "dialog_rating"));
        backToSelectAndPlay(activity);
        assertTrue(shown(activity, "dialog_rating"));

        // No stores −1 under "mCountShowRaiting", and after four more moves no dialog appears.
        touch(activity, R.id.textViewNo);
        assertEquals(-1, settings.getInt("mCountShowRaiting", 0));
        backToSelectAndPlay(activity);
        backToSelectAndPlay(activity);
        assertFalse(shown(activity, "dialog_rating"));
    }

    private static void backToSelectAndPlay(MainActivity activity) {
        back(activity);
        touch(activity, R.id.imageViewMode1);
    }

    @Test
    public void ratingDialogYesOpensTheStorePage() {
        MainActivity activity = Screens.start().get();
        fourMoves(activity);
        // Yes opens the store page through ACTION_VIEW and also stores −1, so the dialog is not
        // asked again.
        touch(activity, R.id.textViewYes);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.garnetec.antistressballtoy",
                intent.getDataString());
        assertEquals(-1, activity.getSharedPreferences(MainActivity.APP_PREFERENCES, Context.MODE_PRIVATE)
                .getInt("mCountShowRaiting", 0));
        assertFalse(shown(activity, "dialog_rating"));
    }
}
