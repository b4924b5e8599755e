/*
 * Drives AdsManager with a fresh ConsentState, a banner and a message sink that records text
 * instead of showing it. Each test then checks three things: whether the banner got its ad,
 * whether a consent dialog appeared and what the consent button flag holds. A system property
 * switches on the consent requirement, and the @After step clears it so one test cannot affect the
 * next.
 */
package app.ads;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.provider.Settings;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AdsManagerTest {
    /**
     * The message expected whenever no consent form can be shown.
     */
    private static final String RESTART = "Please restart the app to change consent configuration.";

    private AppCompatActivity activity;
    private final ConsentState state = new ConsentState();
    private final List<String> messages = new ArrayList<>();
    private AdView banner;
    private AdsManager manager;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        banner = new AdView(activity, null);
    }

    @After
    public void clearConsentSetting() {
        System.clearProperty("ump.consent.required");
    }

    private void start() {
        // Each test builds the manager and requests the banner the same way, then idles the main
        // looper so the asynchronous consent and ad steps finish before the asserts.
        manager = new AdsManager(activity, () -> state, (a, m) -> messages.add(m), "unit", true, true);
        manager.loadBanner(banner);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void consentNotRequired_adsLoadAtOnce_noConsentButton_noFormToShow() {
        start();

        // The test takes one child in the banner to mean a loaded ad.
        assertEquals(1, banner.getChildCount());
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(false, state.getConsentButtonNeeded().getValue());
        manager.showConsentForm();
        assertEquals(List.of(RESTART), messages);
    }

    @Test
    public void inTestLabAdsLoadWhenAllowed() {
        // Sets the Firebase Test Lab system setting on this device; the banner must still load.
        Settings.System.putString(activity.getContentResolver(), "firebase.test.lab", "true");
        start();
        assertEquals(1, banner.getChildCount());
    }

    @Test
    public void consentObtainedEarlier_noFormAtStart_buttonShowsItOnce() {
        System.setProperty("ump.consent.required", "true");
        // Stores a consent status in the consent preferences before start, so the state reads as
        // obtained earlier.
        activity.getSharedPreferences("com.google.android.ump.consent", 0).edit().putInt("consent_status", 3).commit();
        start();

        assertEquals(1, banner.getChildCount());
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(state.getConsentButtonNeeded().getValue());

        // The settings button shows the form kept from the start; a shown form cannot show again.
        manager.showConsentForm();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(messages.isEmpty());
        // The second press finds no form left and falls back to the restart message.
        manager.showConsentForm();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(RESTART), messages);
    }
}
