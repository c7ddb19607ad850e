/*
 * Robolectric tests of the three start buttons. Play must push the Select screen as one back-stack
 * entry. Developer and Rate must start ACTION_VIEW intents, which are read from the shadow
 * activity's next started activity.
 */
package com.garnetec.antistressballtoy;

import static com.garnetec.antistressballtoy.Screens.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartFragmentTest {

    @Test
    public void playShowsTheSelectScreen() {
        MainActivity activity = Screens.start().get();
        touch(activity, R.id.imageViewPlay);
        assertTrue(Screens.shown(activity, "select_fragment"));
        // Exactly one back-stack entry means Back from Select returns to Start.
        assertEquals(1, activity.getSupportFragmentManager().getBackStackEntryCount());
    }

    @Test
    public void developerButtonOpensTheDeveloperPage() {
        MainActivity activity = Screens.start().get();
        touch(activity, R.id.imageViewDeveloper);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // The expected page comes from the developin string resource, so the test follows any
        // change to that resource.
        assertEquals(activity.getString(R.string.developin), intent.getDataString());
    }

    @Test
    public void rateButtonOpensTheStorePage() {
        MainActivity activity = Screens.start().get();
        touch(activity, R.id.imageViewRate);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.garnetec.antistressballtoy",
                intent.getDataString());
    }
}
