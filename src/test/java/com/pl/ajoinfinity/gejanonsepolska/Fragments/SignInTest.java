/*
 * Drives sign-in from the main screen in four tests: a new user, a returning user who was blocked,
 * a restart while already signed in, and cancelled sign-ins. Ads are written straight into the
 * database list path that MainActivity reads. The signIn helper checks the request code, fills
 * every EditText on the sign-in screen with the email, clicks every Button, and hands that
 * screen's result back to MainActivity. loginButton and list switch the ViewPager first, so a
 * lookup by id finds the view on the chosen page.
 */
package com.pl.ajoinfinity.gejanonsepolska.Fragments;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.firebase.ui.auth.SignInStandInActivity;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.FirebaseDatabase;
import com.pl.ajoinfinity.gejanonsepolska.R;
import com.pl.ajoinfinity.gejanonsepolska.user.Anons;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.anons.AuthHelper;
import app.anons.FilterSettings;
import app.firebase.FirebasePaths;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Sign in and out from the main screen (MainActivity, AuthHelper, NewUserRegistrar, BlockManager). */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    @Test
    public void newUserSignsInSeesTheListAndSignsOut() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        // The ad is written after the first load, while nobody is signed in.
        settle(activity);
        writeAd(activity, "a1", "other");

        // The login button on page 2 is checked first, and the sign-in is then started from page 0
        // with request code 123.
        assertEquals(View.VISIBLE, loginButton(activity, 2).getVisibility());
        loginButton(activity, 0).performClick();
        signIn(activity, 123, "new@b.c");

        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        // A first sign-in creates a new_users record holding the email. The list then shows the
        // one ad, and both login buttons are gone.
        assertEquals("new@b.c", ((Map<?, ?>) read("new_users/" + uid).getValue()).get("email"));
        assertEquals(View.GONE, loginButton(activity, 0).getVisibility());
        assertEquals(1, list(activity).getCount());
        assertEquals(View.GONE, loginButton(activity, 2).getVisibility());

        activity.findViewById(R.id.settingsButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Logging out recreates the activity, so the controller then returns a new instance. That
        // instance is signed out, shows both login buttons and has an empty list.
        ShadowDialog.getLatestDialog().findViewById(R.id.logout).performClick();
        settle(activity);

        MainActivity recreated = controller.get();
        assertNotSame(activity, recreated);
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertEquals(View.VISIBLE, loginButton(recreated, 0).getVisibility());
        assertEquals(0, list(recreated).getCount());
        assertEquals(View.VISIBLE, loginButton(recreated, 2).getVisibility());
    }

    @Test
    public void returningUserGetsNoNewRecordAndNoAdsOfWhoBlockedThem() throws Exception {
        // The account exists before the activity starts, and the blocked-by entry for "blocker" is
        // written while the user is signed out.
        FirebaseAuth.getInstance().signInWithEmail("old@b.c");
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        FirebaseAuth.getInstance().signOut();
        FirebaseDatabase.getInstance().getReference().child(FirebasePaths.INSTANCE.blockedByUidsPath(uid)).child("blocker").setValue("b");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle(activity);
        writeAd(activity, "a1", "blocker");
        writeAd(activity, "a2", "other");
        writeAd(activity, "a3", "later");

        loginButton(activity, 0).performClick();
        signIn(activity, 123, "old@b.c");

        assertEquals(uid, FirebaseAuth.getInstance().getCurrentUser().getUid());
        // A returning user gets no new_users record. Of the three ads, the one by "blocker" is
        // hidden, which leaves 2, and "other" is at position 0.
        assertNull(read("new_users/" + uid).getValue());
        ListView list = list(activity);
        assertEquals(2, list.getCount());
        assertEquals("other", ((Anons) list.getItemAtPosition(0)).uid);

        // A blocked-by entry that comes in after login hides that user's ads too.
        FirebaseDatabase.getInstance().getReference().child(FirebasePaths.INSTANCE.blockedByUidsPath(uid)).child("later").setValue("b");
        settle(activity);
        assertEquals(1, list.getCount());
    }

    @Test
    public void signedInUserRestartSkipsTheLoginButtonAndSyncsBlocks() throws Exception {
        FirebaseAuth.getInstance().signInWithEmail("old@b.c");
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        FirebaseDatabase.getInstance().getReference().child(FirebasePaths.INSTANCE.blockedByUidsPath(uid)).child("blocker").setValue("b");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle(activity);

        assertEquals(View.GONE, loginButton(activity, 0).getVisibility());
        assertEquals(View.GONE, loginButton(activity, 2).getVisibility());
        // The block lists are synced at start, even while no ad is listed.
        assertTrue(activity.viewModel.getBlockedByUids().contains("blocker"));
    }

    @Test
    public void cancelledSignInSaysNotSignedInAndDeleteSignInReachesTheDeletion() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle(activity);

        // Cancelling the sign-in started from page 2 shows "Not signed in" somewhere in the
        // content and leaves both login buttons visible.
        loginButton(activity, 2).performClick();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
        settle(activity);
        assertTrue(texts(activity.findViewById(android.R.id.content)).contains("Not signed in"));
        assertEquals(View.VISIBLE, loginButton(activity, 2).getVisibility());
        assertEquals(View.VISIBLE, loginButton(activity, 0).getVisibility());

        // The delete-account flow's sign-in (9000) goes on to AccountDeleter.startAccountDeletion.
        AuthHelper.signOutAndStartAuthFlow(activity);
        started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(9000, started.requestCode);
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
        settle(activity);
        assertTrue(texts(activity.findViewById(android.R.id.content)).contains("You need to login first."));
    }

    private static void signIn(MainActivity activity, int requestCode, String email) throws Exception {
        // Fails when the next activity started for a result was not launched with the given
        // request code.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(requestCode, started.requestCode);
        SignInStandInActivity screen = Robolectric.buildActivity(SignInStandInActivity.class, started.intent).setup().get();
        List<View> views = new ArrayList<>();
        collect(screen.getWindow().getDecorView(), views);
        for (View v : views) if (v instanceof EditText) ((EditText) v).setText(email);
        for (View v : views) if (v instanceof Button) v.performClick();
        // Passes back exactly the result code and intent that the sign-in screen set.
        shadowOf(activity).receiveResult(started.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        settle(activity);
    }

    private static void writeAd(MainActivity activity, String key, String uid) {
        // Builds the minimum ad by hand: owner uid, publish status "p", age and text. It goes
        // under the list path for the current prefix and a filter read from the activity, at the
        // given key.
        Anons ad = new Anons();
        ad.uid = uid;
        ad.PUBLISH_STATUS = "p";
        ad.wiek = 30;
        ad.text = "text of " + uid;
        String path = Anons.getAnonsListDatabaseReferencesString(MainActivity.Companion.getFbPrefix(), new FilterSettings(activity));
        FirebaseDatabase.getInstance().getReference().child(path).child(key).setValue(ad);
    }

    /**
     * Switches to the given page first, because each page can have its own login button with the
     * same id.
     */
    private static Button loginButton(MainActivity activity, int tab) {
        ((ViewPager) activity.findViewById(R.id.container)).setCurrentItem(tab);
        return activity.findViewById(R.id.loginButton);
    }

    private static ListView list(MainActivity activity) {
        ((ViewPager) activity.findViewById(R.id.container)).setCurrentItem(0);
        return activity.findViewById(R.id.listview_anonse);
    }

    /**
     * Returns the snapshot rather than its value, so callers can test getValue() for null when the
     * path is empty.
     */
    private static DataSnapshot read(String path) {
        DataSnapshot[] out = new DataSnapshot[1];
        FirebaseDatabase.getInstance().getReference().child(path).get().addOnSuccessListener(s -> out[0] = s);
        shadowOf(Looper.getMainLooper()).idle();
        return out[0];
    }

    /** Runs the main looper and waits for the list loads launched in the view model's scope. */
    private static void settle(MainActivity activity) throws Exception {
        AnonseFragmentTest.settle(activity.viewModel);
    }

    private static List<String> texts(View root) {
        List<View> views = new ArrayList<>();
        collect(root, views);
        List<String> texts = new ArrayList<>();
        for (View v : views) if (v instanceof TextView) texts.add(((TextView) v).getText().toString());
        return texts;
    }

    /**
     * Pre-order walk that adds the root and then each child subtree in order.
     */
    private static void collect(View view, List<View> views) {
        views.add(view);
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), views);
    }
}
