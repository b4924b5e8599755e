/*
 * Tests the "my ads" page, which is page 2 of the main ViewPager. sendAd writes unpublished ads
 * through Anons, and openMyAds selects that page. The tests check that the list follows database
 * changes only while the screen is alive. They also check that deleting the account removes the
 * user's ads but keeps other users' ads and the user_info node, and that it signs the user out.
 * databaseKeys reads the entire database tree so deletions can be checked by key, whatever depth
 * the key sits at.
 */
package com.pl.ajoinfinity.gejanonsepolska.Fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import org.robolectric.RuntimeEnvironment;
import androidx.viewpager.widget.ViewPager;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;
import com.pl.ajoinfinity.gejanonsepolska.R;
import com.pl.ajoinfinity.gejanonsepolska.user.Anons;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MojeAnonseFragmentTest {

    /**
     * Sends without publishing. Only the owner uid and the city vary, so ads differ by owner and
     * by content text.
     */
    static Anons sendAd(String uid, String city) {
        Anons anons = new Anons(uid, "Jan", 30, "Hej " + city, "", "", "Randki", "Mazowieckie", city, false);
        anons.sendAnons(RuntimeEnvironment.getApplication());
        return anons;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Every key in the database tree. */
    static Set<String> databaseKeys() {
        // A one-element array holds the result because the lambda can only capture effectively
        // final locals. Idling the looper delivers the read before the value is used.
        Object[] root = new Object[1];
        FirebaseDatabase.getInstance().getReference().get().addOnSuccessListener(s -> root[0] = s.getValue());
        idle();
        Set<String> keys = new HashSet<>();
        collectKeys(root[0], keys);
        return keys;
    }

    /**
     * Adds every map key at every depth. Leaves, and nodes that are not maps, add nothing, so a
     * null root gives an empty set.
     */
    private static void collectKeys(Object node, Set<String> keys) {
        if (node instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) node).entrySet()) {
                keys.add((String) e.getKey());
                collectKeys(e.getValue(), keys);
            }
        }
    }

    static MainActivity openMyAds() {
        return openMyAds(Robolectric.buildActivity(MainActivity.class).setup());
    }

    static MainActivity openMyAds(ActivityController<MainActivity> screen) {
        // Idles before switching so the work queued by setup has run. Item 2 is the third page.
        idle();
        ((ViewPager) screen.get().findViewById(R.id.container)).setCurrentItem(2);
        idle();
        return screen.get();
    }

    @Test
    public void closedScreenNoLongerFollowsMyAds() {
        FirebaseAuth auth = FirebaseAuth.getInstance();
        auth.signInWithEmail("a@b.c");
        String uid = auth.getCurrentUser().getUid();
        sendAd(uid, "Warszawa");
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        // Only one ad exists, so the list shows one row.
        ListView list = openMyAds(screen).findViewById(R.id.listview_anonse);
        assertEquals(1, list.getAdapter().getCount());

        // After destroy, a new ad for the same user must leave the old adapter's count at 1, which
        // shows the screen stopped listening.
        screen.pause().stop().destroy();
        sendAd(uid, "Radom");
        idle();
        assertEquals(1, list.getAdapter().getCount());
    }

    @Test
    public void myAdsListLiveAndAccountDeletionRemovesEverything() {
        FirebaseAuth auth = FirebaseAuth.getInstance();
        auth.signInWithEmail("a@b.c");
        String uid = auth.getCurrentUser().getUid();
        Anons first = sendAd(uid, "Warszawa");
        Anons second = sendAd(uid, "Radom");
        Anons others = sendAd("otherUid", "Płock");
        idle();

        MainActivity activity = openMyAds();
        ListView list = activity.findViewById(R.id.listview_anonse);
        // Three ads exist, but the one owned by otherUid is excluded, which leaves 2.
        assertEquals(2, list.getAdapter().getCount());

        // Adding Siedlce raises the count to 3, and deleting Radom brings it back to 2, without
        // reopening the page.
        Anons third = sendAd(uid, "Siedlce");
        idle();
        assertEquals(3, list.getAdapter().getCount());
        second.deleteAnons(activity);
        idle();
        assertEquals(2, list.getAdapter().getCount());

        // Measuring and laying out the list creates row views so the first row's text can be
        // clicked. Opening from this page uses the USUN_ZMIEN_ANONS mode.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        list.getChildAt(0).findViewById(R.id.anonsy_tresc).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShowAnons.class.getName(), opened.getComponent().getClassName());
        assertEquals(ShowAnons.ViewMode.USUN_ZMIEN_ANONS, opened.getSerializableExtra("typStrony"));

        activity.findViewById(R.id.settingsButton).performClick();
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.delete_account).performClick();
        idle();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // The confirm button stays disabled until the first item of the dialog's list is checked.
        assertFalse(confirm.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled());
        ListView box = confirm.getListView();
        shadowOf(box).performItemClick(0);
        assertTrue(confirm.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        Set<String> keys = databaseKeys();
        // Radom was already deleted, so only the two remaining own ads are checked. The other
        // user's ad and the user_info key must survive the deletion.
        for (Anons own : new Anons[]{first, third}) assertFalse(keys.contains(own.aid));
        assertTrue(keys.contains(others.aid));
        assertTrue(keys.contains("user_info"));
        assertNull(auth.getCurrentUser());
        assertEquals("Account Deleted", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle().toString());
    }
}
