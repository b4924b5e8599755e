/*
 * Checks the settings dialog opened from the my-ads tab of MainActivity. The privacy button opens
 * the policy link, close hides the dialog, and logout signs the user out. The ad-consent button is
 * visible only when the "ump.consent.required" property is set, and it reopens the consent form.
 * openSettings first confirms a consent dialog if startup shows one, so the next dialog found is
 * the settings one.
 */
package app.settings;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.google.firebase.auth.FirebaseAuth;
import com.pl.ajoinfinity.gejanonsepolska.Fragments.MainActivity;
import com.pl.ajoinfinity.gejanonsepolska.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentTest {

    /**
     * Set by openSettings and used by reopen, so openSettings must run before reopen.
     */
    private MainActivity activity;

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Signed in, on the my-ads tab, with the settings dialog open. */
    private Dialog openSettings() {
        FirebaseAuth.getInstance().signInWithEmail("a@b.c");
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        // When consent is required, the latest dialog after startup is the consent form;
        // confirming it with the positive button gets it out of the way.
        if (ShadowDialog.getLatestDialog() != null) {   // the consent form asks first
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle();
        }
        ((ViewPager) activity.findViewById(R.id.container)).setCurrentItem(2);
        idle();
        return reopen();
    }

    private Dialog reopen() {
        activity.findViewById(R.id.settingsButton).performClick();
        idle();
        return ShadowDialog.getLatestDialog();
    }

    @After
    public void clearConsentSetting() {
        // Cleared after every test so a required-consent setting cannot leak into the next one.
        System.clearProperty("ump.consent.required");
    }

    @Test
    public void privacyLinkCloseAndLogout() {
        Dialog settings = openSettings();
        // Without the property, the consent button is hidden.
        assertEquals(View.GONE, settings.findViewById(R.id.ad_consent).getVisibility());

        String link = activity.getString(R.string.privacy_policy_link);
        // Registers an activity for ACTION_VIEW on the link so that the intent resolves in
        // Robolectric's package manager.
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(link)), browser);
        settings.findViewById(R.id.privacy_policy_button).performClick();
        assertEquals(Uri.parse(link), shadowOf(activity).getNextStartedActivity().getData());

        settings.findViewById(R.id.close_settings).performClick();
        idle();
        assertFalse(settings.isShowing());

        settings = reopen();
        // A fresh dialog from reopen; logout is enabled while a user is signed in.
        assertTrue(settings.findViewById(R.id.logout).isEnabled());
        settings.findViewById(R.id.logout).performClick();
        idle();
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
    }

    @Test
    public void adConsentButtonShownWhenConsentAskedAndReopensTheForm() {
        System.setProperty("ump.consent.required", "true");
        Dialog settings = openSettings();
        assertEquals(View.VISIBLE, settings.findViewById(R.id.ad_consent).getVisibility());
        settings.findViewById(R.id.ad_consent).performClick();
        idle();
        // The consent form is a different dialog from settings, and its title is "Consent".
        assertNotSame(settings, ShadowDialog.getLatestDialog());
        assertEquals("Consent", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle().toString());
    }
}
