/*
 * Drives AppRater.countLaunch through its "apprater" preferences. twentiethLaunch writes the
 * launch count and first-launch time directly, so a single call acts as the twentieth launch at
 * any chosen age. The rating dialog's buttons are then clicked by position, and the tests check
 * when the dialog appears and what each button stores.
 */
package app.anons;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppRaterTest {
    private static final long DAY = 24L * 60 * 60 * 1000;

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final SharedPreferences prefs = activity.getSharedPreferences("apprater", 0);

    /** Launch 20 whose first launch was the given number of days ago; returns the dialog shown, if any. */
    private Dialog twentiethLaunch(long daysAgo) {
        // 19 stored plus the call below makes 20 launches. The extra minute puts the first launch
        // just past whole days, so 14 days counts as fully elapsed.
        prefs.edit().putLong("launch_count", 19)
                .putLong("date_firstlaunch", System.currentTimeMillis() - daysAgo * DAY - 60_000L).commit();
        AppRater.countLaunch(activity);
        // Returns null when no dialog has been shown during this test.
        return ShadowDialog.getLatestDialog();
    }

    /**
     * The button is chosen by its child index inside the dialog's first content view; per their
     * names, the tests use 1 for rate, 2 for remind later and 3 for no thanks.
     */
    private static void click(Dialog dialog, int button) {
        ((ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(button).performClick();
    }

    @Test
    public void asksOnlyOnTheTwentiethLaunchAfterFourteenDays() {
        AppRater.countLaunch(activity);
        assertEquals(1, prefs.getLong("launch_count", 0));
        // 13 days and a minute is under the threshold, so no dialog appears; 14 days and a minute
        // shows it.
        assertNull(twentiethLaunch(13));
        assertTrue(twentiethLaunch(14).isShowing());
    }

    @Test
    public void rateOpensTheStorePageOfThisAppAndNeverAsksAgain() {
        click(twentiethLaunch(14), 1);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=" + activity.getPackageName(), intent.getDataString());
        assertTrue(prefs.getBoolean("dontshowagain", false));
    }

    @Test
    public void remindLaterStartsTheCountAgain() {
        click(twentiethLaunch(14), 2);
        // Remind later resets the count to 0 and moves the first-launch time to now, checked as
        // less than a day ago.
        assertEquals(0, prefs.getLong("launch_count", -1));
        assertTrue(System.currentTimeMillis() - prefs.getLong("date_firstlaunch", 0) < DAY);
    }

    @Test
    public void noThanksNeverAsksAgain() {
        Dialog first = twentiethLaunch(14);
        click(first, 3);
        assertEquals(false, first.isShowing());
        twentiethLaunch(30);
        // The count is still the 19 that twentiethLaunch wrote, so after no thanks, countLaunch no
        // longer increments it.
        assertEquals(19, prefs.getLong("launch_count", 0));
    }
}
