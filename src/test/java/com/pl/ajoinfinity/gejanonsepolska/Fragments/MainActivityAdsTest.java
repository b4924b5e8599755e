/*
 * Checks the consent and advertising path of MainActivity. With a system property saying consent
 * is required, the consent form is shown and the banner stays empty until the form is accepted.
 * After that, the banner fills, the third ad opening shows a new dialog before ShowAnons starts,
 * and settings show the consent button. Stopping the activity then deletes the large image files
 * while the small ones remain. The @After method clears the property.
 */
package com.pl.ajoinfinity.gejanonsepolska.Fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.google.firebase.auth.FirebaseAuth;
import com.pl.ajoinfinity.gejanonsepolska.R;
import com.pl.ajoinfinity.gejanonsepolska.user.Anons;

import app.anons.AnonsAdapter;
import app.settings.SettingsFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityAdsTest {

    @After
    public void clearConsentSetting() {
        // System properties are shared by the whole JVM, so clearing the property keeps the
        // consent requirement from carrying over into later tests.
        System.clearProperty("ump.consent.required");
    }

    @Test
    public void consentThenBannerInterstitialAndCacheTrimOnStop() throws IOException {
        // Set before the activity is built, so the setup already sees consent as required.
        System.setProperty("ump.consent.required", "true");
        FirebaseAuth.getInstance().signInWithEmail("a@b.c");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        shadowOf(Looper.getMainLooper()).idle();

        // The form is up; nothing loads until it is answered.
        AlertDialog form = (AlertDialog) ShadowDialog.getLatestDialog();
        AdView banner = activity.findViewById(R.id.adView);
        // Ten seconds of looper time pass with the form unanswered, and the banner still has no
        // child.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(0, banner.getChildCount());

        // Accepting the form is what lets the banner load: its first child then shows the text
        // "Ad".
        form.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals("Ad", ((TextView) banner.getChildAt(0)).getText().toString());

        // Opening ads: the third opening shows the interstitial loaded after consent.
        ArrayList<Object> items = new ArrayList<>();
        items.add(new Anons("u1", "Jan", 30, "Hej", "", "", "k", "r", "m", false));
        AnonsAdapter adapter = new AnonsAdapter(ShowAnons.ViewMode.SHOW_ANONS, activity,
                R.layout.anons_list_item, R.layout.anons_list_item_text, items);
        // The adapter is built directly with a single ad. getView is called with no recycled view
        // and a fresh parent to get a real row to click.
        View row = adapter.getView(0, null, new FrameLayout(activity));
        // The first two openings leave the consent form as the latest dialog. The third opening
        // puts a different dialog up and also starts ShowAnons.
        for (int i = 0; i < 2; i++) row.findViewById(R.id.anonsy_tresc).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(form, ShadowDialog.getLatestDialog());
        row.findViewById(R.id.anonsy_tresc).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotSame(form, ShadowDialog.getLatestDialog());
        assertEquals(ShowAnons.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // Consent was asked for, so settings offer the consent button.
        new SettingsFragment().show(activity.getSupportFragmentManager(), "settings");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, ShadowDialog.getLatestDialog().findViewById(R.id.ad_consent).getVisibility());

        // 8 MB of big and 4 MB of small images: the stop removes the big ones only.
        File dir = activity.getFilesDir();
        for (int i = 0; i < 8; i++) Files.write(new File(dir, "big" + i + ".jpg").toPath(), new byte[1_000_000]);
        for (int i = 0; i < 400; i++) Files.write(new File(dir, "small" + i + ".jpg").toPath(), new byte[10_000]);
        controller.pause().stop();
        assertEquals(400, dir.listFiles((d, name) -> name.endsWith(".jpg")).length);
        assertEquals(false, new File(dir, "big0.jpg").exists());
    }
}
