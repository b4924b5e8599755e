/*
 * Checks when InterstitialAdManager shows a loaded ad. User actions are counted through
 * AdFrequencyLimiter, and the time of the last ad is kept in the "reklama" preferences, which the
 * test backdates to skip the wait. The dismissed counter records each time the manager lets the
 * caller go on.
 */
package app.ads;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class InterstitialAdManagerTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final InterstitialAdManager manager = new InterstitialAdManager(activity, new AdRequestFactory(), "unit");
    private int dismissed;

    private void actions(int n) {
        for (int i = 0; i < n; i++) AdFrequencyLimiter.recordUserAction(activity);
    }

    private void show() {
        manager.showAd(() -> dismissed++);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void loadAndWait() {
        manager.loadAd();
        // Ten seconds of looper time lets the load's posted callbacks run before the test checks
        // that an ad is ready.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertTrue(manager.isAdLoaded());
    }

    @Test
    public void showsOnlyAfterThreeActionsAndTwoMinutes() {
        loadAndWait();
        actions(2);
        show();
        // Two actions are below the three the test name requires, so no dialog opens.
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(1, dismissed); // callers go on at once when nothing is shown

        actions(1);
        show();
        Dialog first = ShadowDialog.getLatestDialog();
        assertTrue(first.isShowing());
        // Showing uses up the loaded ad, so another loadAndWait comes before the next show.
        assertFalse(manager.isAdLoaded());
        assertEquals(1, dismissed); // the caller goes on only once the ad is closed
        first.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, dismissed);

        // Three more actions right after the ad: too early.
        loadAndWait();
        actions(3);
        show();
        // No new dialog opened; the latest is still the first ad's.
        assertSame(first, ShadowDialog.getLatestDialog());

        // The same three actions once the last ad is over two minutes old.
        activity.getSharedPreferences("reklama", 0).edit()
                .putLong("czas_ostatniej_reklamy", System.currentTimeMillis() - 121_000L).commit();
        // 121000 ms is just over the 120000 ms two-minute gap, so this show opens the ad still
        // loaded from before.
        show();
        assertNotSame(first, ShadowDialog.getLatestDialog());
    }
}
