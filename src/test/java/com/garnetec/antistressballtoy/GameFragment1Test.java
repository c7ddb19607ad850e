/*
 * Robolectric tests that drive GameFragment1 through the Screens helpers from a fresh
 * MainActivity. They cover squeezing and the energy counter, the per-minute refill timer, the
 * video reward, ball 2 unlocking by lifetime taps, ball 5 unlocking through the video, the sound
 * toggle, the side bar, and saving across a restart. Time moves only when a test idles the main
 * looper for a span, and that is what fires the fragment's delayed refill and animation tasks.
 */
package com.garnetec.antistressballtoy;

import static com.garnetec.antistressballtoy.Screens.back;
import static com.garnetec.antistressballtoy.Screens.imageOf;
import static com.garnetec.antistressballtoy.Screens.shown;
import static com.garnetec.antistressballtoy.Screens.squeeze;
import static com.garnetec.antistressballtoy.Screens.text;
import static com.garnetec.antistressballtoy.Screens.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class GameFragment1Test {

    /**
     * Advances the shadowed clock by the duration and runs every main-looper task that falls due
     * in that span.
     */
    private static void idleFor(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    /**
     * Returns the resource id the ball's background was inflated from, so a test can tell
     * ball1_reverse from ball2 without comparing drawables.
     */
    private static int ballAnimation(MainActivity activity) {
        return shadowOf(activity.findViewById(R.id.imageViewMode).getBackground()).getCreatedFromResId();
    }

    private static int progress(MainActivity activity, int id) {
        return ((ProgressBar) activity.findViewById(id)).getProgress();
    }

    @Test
    public void squeezeAnimatesSpendsEnergyAndAtZeroOpensTheRechargeDialog() {
        MainActivity activity = Screens.start().get();
        GameFragment1 game = Screens.play(activity, R.id.imageViewMode1);
        View ball = activity.findViewById(R.id.imageViewMode);
        // press sends only ACTION_DOWN, so the running animation and the sound are checked
        // mid-squeeze.
        Screens.press(ball);
        assertTrue(((AnimationDrawable) ball.getBackground()).isRunning());
        assertTrue(game.mp.isPlaying());
        Screens.release(ball);
        // The release swaps in the reverse animation and spends one unit: 20 becomes 19, and the
        // status bar shows the same 19.
        assertEquals(R.drawable.ball1_reverse, ballAnimation(activity));
        assertEquals("19/20", text(activity, R.id.textViewCount));
        assertEquals(19, progress(activity, R.id.progressBarStatus));

        // Nineteen more squeezes take 19 down to 0. A squeeze at 0 spends nothing and opens the
        // recharge dialog with the market2 text.
        squeeze(activity, 19);
        assertEquals("0/20", text(activity, R.id.textViewCount));
        assertFalse(shown(activity, "dialog_fragment"));
        touch(activity, R.id.imageViewMode);
        assertEquals("0/20", text(activity, R.id.textViewCount));
        assertTrue(shown(activity, "dialog_fragment"));
        assertEquals(activity.getString(R.string.market2), text(activity, R.id.textViewMark));
    }

    @Test
    public void oneTapComesBackAMinuteLaterAndTheVideoAddsTen() {
        ActivityController<MainActivity> controller = Screens.start();
        MainActivity activity = controller.get();
        Screens.play(activity, R.id.imageViewMode1);
        // One unit comes back per minute. Thirty seconds after one squeeze, "00:30" is left. After
        // 61 s in total the count is full again and the timer is hidden.
        squeeze(activity, 1);
        idleFor(Duration.ofSeconds(30));
        assertEquals("19/20", text(activity, R.id.textViewCount));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.textViewTime).getVisibility());
        assertEquals("00:30", text(activity, R.id.textViewTime));
        idleFor(Duration.ofSeconds(31));
        assertEquals("20/20", text(activity, R.id.textViewCount));
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.textViewTime).getVisibility());

        // Starting from 20, twenty squeezes empty the counter and the twenty-first opens the
        // dialog. Yes closes it, and the reward of 10 appears after the pause and resume, giving
        // 10/20.
        squeeze(activity, 21);
        touch(activity, R.id.imageViewYes);
        assertFalse(shown(activity, "dialog_fragment"));
        controller.pause().resume();
        assertEquals("10/20", text(activity, R.id.textViewCount));
    }

    @Test
    public void lifetimeTapsMakeBallTwoSelectableAndFillItsBar() {
        MainActivity activity = Screens.start().get();
        Screens.play(activity, R.id.imageViewMode1);
        // Nine lifetime squeezes show 9 on ball 2's bar. After the tenth, touching ball 2 still
        // leaves ball 1 selected. After the eleventh, the bar reads 10, ball 2 is fully opaque and
        // it can be selected.
        squeeze(activity, 9);
        assertEquals(9, progress(activity, R.id.progressBarBall2));
        squeeze(activity, 1);
        touch(activity, R.id.imageViewBall2);
        assertEquals(R.drawable.ball1_reverse, ballAnimation(activity));

        squeeze(activity, 1);
        assertEquals(10, progress(activity, R.id.progressBarBall2));
        assertEquals(1f, activity.findViewById(R.id.imageViewBall2).getAlpha(), 0f);
        touch(activity, R.id.imageViewBall2);
        assertEquals(R.drawable.ball2, ballAnimation(activity));
    }

    @Test
    public void lockedBallFiveOpensForGoodThroughTheVideo() {
        MainActivity activity = Screens.start().get();
        Screens.play(activity, R.id.imageViewMode1);
        // Touching ball 1 brings up the ball images. Ball 5 shows locked, and touching it offers
        // the video with the market3 text.
        touch(activity, R.id.imageViewBall1);
        assertEquals(R.drawable.btn_5_locked_bar, imageOf(activity, R.id.imageViewBall5));
        touch(activity, R.id.imageViewBall5);
        assertEquals(activity.getString(R.string.market3), text(activity, R.id.textViewMark));
        touch(activity, R.id.imageViewYes);
        // The unlock is kept in the activity's own preferences under "locked2".
        assertTrue(activity.getPreferences(Context.MODE_PRIVATE).getBoolean("locked2", false));
        touch(activity, R.id.imageViewBall5);
        assertFalse(shown(activity, "dialog_fragment"));
        assertEquals(R.drawable.btn_5_selected_bar, imageOf(activity, R.id.imageViewBall5));

        // A new activity reads the same preferences, so ball 5 stays open without a dialog.
        activity = Screens.start().get();
        Screens.play(activity, R.id.imageViewMode1);
        touch(activity, R.id.imageViewBall5);
        assertFalse(shown(activity, "dialog_fragment"));
    }

    @Test
    public void soundButtonTogglesTheSoundSet() {
        MainActivity activity = Screens.start().get();
        Screens.play(activity, R.id.imageViewMode1);
        assertEquals("Sound 1", text(activity, R.id.textViewSound));
        touch(activity, R.id.imageViewSound);
        assertEquals("Sound 2", text(activity, R.id.textViewSound));
        touch(activity, R.id.imageViewSound);
        assertEquals("Sound 1", text(activity, R.id.textViewSound));
    }

    @Test
    public void sideBarOpensAndClosesOnItsHandleAndSwipesOutAndIn() {
        MainActivity activity = Screens.start().get();
        GameFragment1 game = Screens.play(activity, R.id.imageViewMode1);
        View sideBar = activity.findViewById(R.id.side_bar);
        // Idling two seconds lets layout and the bar's slide finish. Closed leaves a quarter
        // showing: for example, a width of 400 gives x = −300. Checking that this is below 0
        // confirms the bar has a real width.
        idleFor(Duration.ofSeconds(2));
        float closed = -(sideBar.getWidth() * 3 / 4);
        assertTrue(closed < 0);
        assertEquals(closed, sideBar.getX(), 0f);
        touch(activity, R.id.buttonSide);
        idleFor(Duration.ofSeconds(2));
        assertEquals(0f, sideBar.getX(), 0f);
        touch(activity, R.id.buttonSide);
        idleFor(Duration.ofSeconds(2));
        assertEquals(closed, sideBar.getX(), 0f);

        // The swipe handlers are called directly instead of through a fling gesture.
        game.SwipeLeft();
        idleFor(Duration.ofSeconds(2));
        assertEquals(View.INVISIBLE, sideBar.getVisibility());
        game.SwipeRight();
        idleFor(Duration.ofSeconds(2));
        assertEquals(View.VISIBLE, sideBar.getVisibility());
    }

    @Test
    public void energyLifetimeTapsAndRefillTimerAreKeptAcrossARestart() {
        ActivityController<MainActivity> controller = Screens.start();
        Screens.play(controller.get(), R.id.imageViewMode1);
        squeeze(controller.get(), 3);
        idleFor(Duration.ofSeconds(10));
        // Destroying and relaunching must restore the energy count, the refill timer and the
        // lifetime taps.
        controller.pause().stop().destroy();

        controller = Screens.start();
        MainActivity activity = controller.get();
        Screens.play(activity, R.id.imageViewMode1);
        assertEquals("17/20", text(activity, R.id.textViewCount));
        assertEquals("02:48", text(activity, R.id.textViewTime));
        assertEquals(3, progress(activity, R.id.progressBarBall2));

        // A process killed in the background is stopped but never destroyed.
        squeeze(activity, 2);
        // After stop alone the state is saved too: 17 − 2 = 15 energy and 3 + 2 = 5 lifetime taps.
        controller.pause().stop();
        activity = Screens.start().get();
        Screens.play(activity, R.id.imageViewMode1);
        assertEquals("15/20", text(activity, R.id.textViewCount));
        assertEquals(5, progress(activity, R.id.progressBarBall2));
    }

    /** The refill credited for the time away does not wrap every hour. */
    @Test
    public void energyIsFullAfterMoreThanAnHourAway() {
        MainActivity activity = Screens.start().get();
        Screens.play(activity, R.id.imageViewMode1);
        // Twenty squeezes empty the counter. Sixty-five minutes away credits more than the 20
        // missing units, so the count must stop at the cap, and a hidden timer means nothing is
        // left to refill.
        squeeze(activity, 20);
        back(activity);
        idleFor(Duration.ofMinutes(65));
        touch(activity, R.id.imageViewMode1);
        assertEquals("20/20", text(activity, R.id.textViewCount));
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.textViewTime).getVisibility());
    }
}
