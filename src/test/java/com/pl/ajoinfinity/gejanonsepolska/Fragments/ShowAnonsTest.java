/*
 * Tests the ad detail activity ShowAnons, the full-picture activity showPicture, and deleting an
 * ad from "my ads". publishAd sends and publishes one of two ad variants. For the variant named
 * Adam it also copies the pictures into published storage; the other variant has no contacts, a
 * "dowolny"/"dowolne" place and pictures that are never approved. The thumbnail is 4 px wide and
 * the full image 8 px wide, so a width of 8 means the full image is shown. Tests open the detail
 * screen by tapping a list row and then building ShowAnons from the intent the list started.
 */
package com.pl.ajoinfinity.gejanonsepolska.Fragments;

import android.app.Activity;
import android.content.*;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.*;
import android.widget.*;

import androidx.viewpager.widget.ViewPager;

import app.anons.*;
import app.databinding.ShowAnonsBinding;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.storage.FirebaseStorage;
import com.pl.ajoinfinity.gejanonsepolska.R;
import com.pl.ajoinfinity.gejanonsepolska.user.Anons;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import java.io.*;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShowAnonsTest {

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns the value at the path, or null when nothing is stored there. Idling the looper is
     * what delivers the read.
     */
    public static Object read(String path) {
        Object[] value = new Object[1];
        FirebaseDatabase.getInstance().getReference().child(path).get().addOnSuccessListener(s -> value[0] = s.getValue());
        idle();
        return value[0];
    }

    /** Publishes through Anons "Adam" (picture approved) or "Bartek" (no contacts, "any" place, picture unapproved). */
    public static Anons publishAd(boolean adam) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        File[] uploads = {app.getFileStreamPath(Anons.UPLOAD_THUMBNAIL_FILE), app.getFileStreamPath(Anons.UPLOAD_IMAGE_FILE)};
        // i=0 writes the 4-px-wide thumbnail and i=1 the 8-px-wide full image. The height (3 or 2)
        // is the only difference between the two variants' files.
        for (int i = 0; i < 2; i++) {
            try (FileOutputStream out = new FileOutputStream(uploads[i])) {
                Bitmap.createBitmap(4 + 4 * i, adam ? 3 : 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        // AuthHelper.getUid() ties the ad to whoever is signed in, so the caller must sign in
        // first.
        Anons ad = adam ? new Anons(AuthHelper.getUid(), "Adam", 30, "Hi", "adam@x.pl", "600100200", "Cat", "Mazowieckie", "Warszawa", true)
                : new Anons(AuthHelper.getUid(), "Bartek", 30, "Hi", "", "", "Cat", "dowolny", "dowolne", true);
        ad.sendAnons(app);
        ad.publish_anons(app);
        for (int i = 0; adam && i < 2; i++) { // as approval leaves them
            String name = i == 0 ? ad.serverThumbnailFile : ad.serverImageFile;
            FirebaseStorage.getInstance().getReference(ad.getImageStorageString(name, Anons.ImageStatus.PUBLISHED))
                    .putStream(new FileInputStream(uploads[i]));
        }
        idle();
        return ad;
    }

    /** Idles until the list loads running in the view model's scope are done. */
    public static void awaitLists(MainActivity main) throws InterruptedException {
        AnonseFragmentTest.settle(main.viewModel);
    }

    public static ListView list(Activity main) {
        return main.findViewById(R.id.listview_anonse);
    }

    /** Taps the text of the list row of that name; returns the intent the list started. */
    public static Intent openFromList(Activity main, String name) {
        // Clicks every visible row whose name matches, and only rows that exist as children can
        // match. If nothing matched, the returned intent is null.
        for (int i = 0; i < list(main).getChildCount(); i++) {
            View row = list(main).getChildAt(i);
            if (name.contentEquals(((TextView) row.findViewById(R.id.anonsy_imie)).getText())) {
                row.findViewById(R.id.anonsy_tresc).performClick();
            }
        }
        return shadowOf(main).getNextStartedActivity();
    }

    /**
     * Searches the whole subtree, including the root itself. contentEquals compares the text
     * whatever CharSequence type it is.
     */
    public static boolean shows(View view, String text) {
        boolean found = view instanceof TextView && text.contentEquals(((TextView) view).getText());
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            found |= shows(((ViewGroup) view).getChildAt(i), text);
        }
        return found;
    }

    static int width(ImageView image) {
        return ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth();
    }

    @Test
    public void adOpenedFromTheListShowsItsFieldsContactsAndPicture() throws Exception {
        // Both ads belong to the owner. Signing in as a different user makes them other users'
        // ads, which opens them in the SHOW_ANONS mode.
        FirebaseAuth.getInstance().signInWithEmail("owner@x.pl");
        publishAd(true);
        publishAd(false);
        FirebaseAuth.getInstance().signInWithEmail("viewer@x.pl");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        awaitLists(main);

        Intent intent = openFromList(main, "Adam");
        assertEquals(ShowAnons.ViewMode.SHOW_ANONS, intent.getSerializableExtra("typStrony"));
        ShowAnons show = Robolectric.buildActivity(ShowAnons.class, intent).setup().get();
        ShowAnonsBinding b = show.getBinding();
        assertEquals("Adam|30 lat|600100200|adam@x.pl|Hi|Cat|Warszawa|Mazowieckie", String.join("|",
                b.textName.getText(), b.textAge.getText(), b.textPhone.getText(), b.textEmail.getText(),
                b.textContent.getText(), b.textCategory.getText(), b.textCity.getText(), b.textRegion.getText()));
        long time = ((Anons) intent.getSerializableExtra("anons")).getTimestamp();
        assertEquals(AnonsAdapter.Companion.formatTimestamp(time), b.textDate.getText().toString());
        assertTrue(time > 0 && shows(b.adView, "Ad"));
        // A width of 8 is the full image (i=1), not the 4-px thumbnail.
        assertEquals(8, width(b.imageAnons));

        b.buttonEmail.performClick();
        // The email button starts a chooser. The wrapped intent is a SENDTO whose scheme-specific
        // part is the ad's address.
        Intent email = shadowOf(show).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO + " adam@x.pl", email.getAction() + " " + email.getData().getSchemeSpecificPart());
        Intent dial = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:600100200"));
        Intent sms = new Intent(Intent.ACTION_VIEW, Uri.parse("sms:600100200"));
        // Registers a handler for the exact dial and sms intents before the call and SMS buttons
        // are clicked. Each started intent must then match them by filterEquals.
        shadowOf(show.getPackageManager()).addResolveInfoForIntent(dial, new ResolveInfo());
        shadowOf(show.getPackageManager()).addResolveInfoForIntent(sms, new ResolveInfo());
        b.buttonCall.performClick();
        assertTrue(dial.filterEquals(shadowOf(show).getNextStartedActivity()));
        b.buttonSms.performClick();
        assertTrue(sms.filterEquals(shadowOf(show).getNextStartedActivity()));

        b.imageAnons.performClick();
        // The picture screen is built from the intent the image tap started. It shows the same
        // 8-px image and finishes when the image is tapped.
        showPicture picture = Robolectric.buildActivity(showPicture.class, shadowOf(show).getNextStartedActivity()).setup().get();
        assertEquals(8, width(picture.findViewById(R.id.imageView)));
        picture.findViewById(R.id.imageView).performClick();
        assertTrue(picture.isFinishing());

        show = Robolectric.buildActivity(ShowAnons.class, openFromList(main, "Bartek")).setup().get();
        b = show.getBinding();
        // The "dowolny"/"dowolne" place is shown as empty city and region text.
        assertEquals("|", b.textCity.getText() + "|" + b.textRegion.getText());
        assertEquals(show.getString(R.string.nie_ma_zdjecia), b.textImageStatus.getText().toString());
        // With no contacts and an unapproved picture, the three contact buttons are dimmed to 0.3
        // while the image stays at full alpha. Clicking all four starts nothing.
        for (View button : new View[]{b.buttonEmail, b.buttonCall, b.buttonSms, b.imageAnons}) {
            assertEquals(button == b.imageAnons ? 1f : 0.3f, button.getAlpha(), 0f);
            button.performClick();
        }
        assertNull(shadowOf(show).getNextStartedActivity());
    }

    @Test
    public void ownAdCannotBeReportedAndDeletedFromMyAdsLeavesThePathsAndBothLists() throws Exception {
        FirebaseAuth.getInstance().signInWithEmail("owner@x.pl");
        Anons ad = publishAd(true);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        awaitLists(main);
        // The owner opening their own ad from the main list gets SHOW_ANONS. Reporting it shows a
        // message in the window, not a dialog.
        ShowAnons show = Robolectric.buildActivity(ShowAnons.class, openFromList(main, "Adam")).setup().get();
        show.getBinding().buttonReport.performClick();
        idle();
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(shows(show.getWindow().getDecorView(), "You cannot report your own ads."));
        ViewPager pager = main.findViewById(R.id.container);
        // Opening the same ad from page 2 ("my ads") gives the USUN_ZMIEN_ANONS mode, which offers
        // the delete button.
        pager.setCurrentItem(2);
        idle();

        Intent intent = openFromList(main, "Adam");
        assertEquals(ShowAnons.ViewMode.USUN_ZMIEN_ANONS, intent.getSerializableExtra("typStrony"));
        show = Robolectric.buildActivity(ShowAnons.class, intent).setup().get();
        show.getBinding().buttonDelete.performClick();
        idle();
        assertTrue(show.isFinishing());
        assertEquals(show.getString(R.string.anons_usuniety_pomylsle), ShadowToast.getTextOfLatestToast());
        // This was the only ad, so after the deletion the whole list node, the admin node and the
        // user's ad list are all gone.
        assertNull(read(CountryUtils.getFbPrefix(main) + "anonse"));
        assertNull(read("admin_anonse"));
        assertNull(read("user/" + ad.uid + "/anonse_list"));

        // Pausing and resuming makes the lists reload. Both the "my ads" page and, after switching
        // back to page 0, the main list must then be empty.
        controller.pause().resume();
        awaitLists(main);
        assertEquals(0, list(main).getCount());
        pager.setCurrentItem(0);
        idle();
        assertEquals(0, list(main).getCount());
    }
}
