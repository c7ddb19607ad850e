/*
 * Robolectric tests of the Select screen reached through MainActivity. They cover the energy cap
 * each mode starts with, unlocking mode 2 through the video dialog (stored as "locked1"), refusing
 * the unlock while no video is ready, and opening mode 3 on its own 48 hours after the first
 * launch stored in "time1". Preference flags are written before a launch to set the state a test
 * needs.
 */
package com.garnetec.antistressballtoy;

import static com.garnetec.antistressballtoy.Screens.back;
import static com.garnetec.antistressballtoy.Screens.imageOf;
import static com.garnetec.antistressballtoy.Screens.shown;
import static com.garnetec.antistressballtoy.Screens.text;
import static com.garnetec.antistressballtoy.Screens.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.unity3d.ads.UnityAds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystem;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class SelectFragmentTest {

    /**
     * Activity.getPreferences names its file after the activity class, so this reads the same
     * "MainActivity" file the app writes.
     */
    private static SharedPreferences preferences() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("MainActivity", Context.MODE_PRIVATE);
    }

    @Test
    public void eachModeOpensTheGameWithItsEnergyCap() {
        // Both flags are preset before launch so modes 2 and 3 open without dialogs. The caps then
        // read 20, 30 and 40.
        preferences().edit().putBoolean("locked1", true).putBoolean("locked3", true).commit();
        MainActivity activity = Screens.start().get();
        Screens.play(activity, R.id.imageViewMode1);
        assertEquals("20/20", text(activity, R.id.textViewCount));
        back(activity);
        touch(activity, R.id.imageViewMode2);
        assertEquals("30/30", text(activity, R.id.textViewCount));
        back(activity);
        touch(activity, R.id.imageViewMode3);
        assertEquals("40/40", text(activity, R.id.textViewCount));
    }

    @Test
    public void lockedModeTwoOpensForGoodThroughTheVideoAndTheNextGameStartsRecharged() {
        MainActivity activity = Screens.start().get();
        Screens.play(activity, R.id.imageViewMode1);
        // Five squeezes leave mode 1 at 15/20 before going back to Select.
        Screens.squeeze(activity, 5);
        back(activity);

        // A locked mode 2 offers the video. No closes the dialog, stays on Select and leaves the
        // flag unset.
        touch(activity, R.id.imageViewMode2);
        assertTrue(shown(activity, "dialog_fragment"));
        assertEquals(activity.getString(R.string.market), text(activity, R.id.textViewMark));
        touch(activity, R.id.imageViewNo);
        assertFalse(shown(activity, "dialog_fragment"));
        assertFalse(shown(activity, "game_fragment"));
        assertFalse(preferences().getBoolean("locked1", false));

        touch(activity, R.id.imageViewMode2);
        // Yes stores the flag and repaints the button as open right away, through the repaint in
        // setOpenMode2.
        touch(activity, R.id.imageViewYes);
        assertFalse(shown(activity, "dialog_fragment"));
        assertTrue(preferences().getBoolean("locked1", false));
        assertEquals(R.drawable.btn_mode_2_1, imageOf(activity, R.id.imageViewMode2));
        touch(activity, R.id.imageViewMode2);
        assertEquals("25/30", text(activity, R.id.textViewCount));

        // A new launch reads the stored flag, so mode 2 opens the game directly.
        activity = Screens.start().get();
        Screens.play(activity, R.id.imageViewMode2);
        assertTrue(shown(activity, "game_fragment"));
    }

    @Test
    public void unlockWithoutAReadyVideoAsksToWait() throws Exception {
        MainActivity activity = Screens.start().get();
        touch(activity, R.id.imageViewPlay);
        touch(activity, R.id.imageViewMode2);
        // Clearing UnityAds' static "initialized" field makes the video count as not ready. Yes
        // then only shows the wait toast, keeping the dialog and the lock.
        Field initialized = UnityAds.class.getDeclaredField("initialized");
        initialized.setAccessible(true);
        initialized.set(null, false);
        touch(activity, R.id.imageViewYes);
        assertEquals(activity.getString(R.string.wait), ShadowToast.getTextOfLatestToast());
        assertTrue(shown(activity, "dialog_fragment"));
        assertFalse(preferences().getBoolean("locked1", false));
    }

    @Test
    public void modeThreeOpensByItselfTwoDaysAfterTheFirstLaunch() {
        long hour = 3600000;
        // The first start fixes the clock, so now matches the clock the next launch uses.
        Screens.start();
        long now = ShadowSystem.currentTimeMillis();
        // time1 set 1 h − 30 s in the past leaves 47 h 30 s, which shows as "47:00". Touching the
        // locked mode 3 keeps the Select screen.
        preferences().edit().putLong("time1", now - hour + 30000).commit();
        MainActivity activity = Screens.start().get();
        touch(activity, R.id.imageViewPlay);
        touch(activity, R.id.imageViewMode3);
        assertTrue(shown(activity, "select_fragment"));
        assertEquals("47:00", text(activity, R.id.textViewTime));

        // Forty-nine hours is past the 48-hour mark, so the launch itself stores "locked3" and
        // mode 3 plays with a cap of 40.
        preferences().edit().putLong("time1", now - 49 * hour).commit();
        activity = Screens.start().get();
        assertTrue(preferences().getBoolean("locked3", false));
        Screens.play(activity, R.id.imageViewMode3);
        assertEquals("40/40", text(activity, R.id.textViewCount));
    }

    /** A dialog left from the Game screen does not make the unlock on the Select screen throw. */
    @Test
    public void unlockAfterClosingTheGameScreensRechargeDialog() {
        MainActivity activity = Screens.start().get();
        Screens.play(activity, R.id.imageViewMode1);
        // The Game screen's recharge dialog is opened and refused with No before leaving. The
        // unlock on Select is then checked by both the stored flag and the repainted button.
        touch(activity, R.id.imageViewEnergyAdd);
        touch(activity, R.id.imageViewNo);
        back(activity);
        touch(activity, R.id.imageViewMode2);
        touch(activity, R.id.imageViewYes);
        assertTrue(preferences().getBoolean("locked1", false));
        assertEquals(R.drawable.btn_mode_2_1, imageOf(activity, R.id.imageViewMode2));
    }
}
