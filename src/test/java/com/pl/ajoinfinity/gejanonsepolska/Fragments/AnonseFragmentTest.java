/*
 * Tests the main ad list under Robolectric: each test seeds the database through the app's own
 * Anons code, builds MainActivity, waits for the view model's loads, then reads the rendered rows.
 * send writes picture files whose side in pixels equals the ad's age, so a row's thumbnail width
 * shows where the picture came from. settle must follow every change (activity setup, filter
 * update, swipe) before the list is read, because the loads run in the view model's coroutine
 * scope. signIn, send, settle and names are public static and are reused by the other test classes
 * in this package.
 */
package com.pl.ajoinfinity.gejanonsepolska.Fragments;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.lifecycle.ViewModelKt;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.storage.FirebaseStorage;
import com.pl.ajoinfinity.gejanonsepolska.R;
import com.pl.ajoinfinity.gejanonsepolska.user.Anons;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowInstrumentation;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import app.anons.AnonsAdapter;
import app.anons.AnonseViewModel;
import app.anons.FilterSettings;
import app.block.BlockedUidsStore;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.sequences.SequencesKt;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.Job;
import kotlinx.coroutines.JobKt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AnonseFragmentTest {

    @Test
    public void listShowsTheRightAdsWithThumbnailsAndFollowsFilterAndRefresh() throws Exception {
        // The ads below are sent in this order, and the list expected at the assertion is the
        // exact reverse: OwnPhoto, Photo, Own, Adam. The other user's unpublished ad (Hidden) and
        // the blocked user's ad (Blocked) are absent, while the user's own ads appear even though
        // they were never published.
        String me = signIn();
        Anons adam = send("u1", "Adam", 30, false, true);
        send(me, "Own", 40, false, false);
        send("u2", "Hidden", 35, false, false);
        send("u3", "Blocked", 33, false, true);
        // The block is written before the activity starts, so the first load already has to leave
        // u3's ad out.
        BlockedUidsStore.instance.blockInFirebase(me, "u3", BlockedUidsStore.BlockStatus.BLOCKED);
        Anons photo = send("u4", "Photo", 50, true, true);
        // Uploads Photo's 50-px upload thumbnail to the published storage path. This must run
        // before the next send, which overwrites the upload files with 45-px ones.
        FirebaseStorage.getInstance().getReference(photo.getImageStorageString(photo.serverThumbnailFile,
                Anons.ImageStatus.PUBLISHED)).putStream(new FileInputStream(file(Anons.UPLOAD_THUMBNAIL_FILE)));
        Anons ownPhoto = send(me, "OwnPhoto", 45, true, false);
        // Puts OwnPhoto's 45-px thumbnail into the app's files under its server name, so that row
        // can be found without storage.
        Files.copy(file(Anons.UPLOAD_THUMBNAIL_FILE).toPath(), file(ownPhoto.serverThumbnailFile).toPath());

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle(activity.viewModel);
        ListView list = activity.findViewById(R.id.listview_anonse);
        assertEquals(List.of("OwnPhoto", "Photo", "Own", "Adam"), names(list));
        // Index 3 is the last row, which is Adam, the oldest ad that is shown.
        View row = list.getChildAt(3);
        assertEquals(List.of("30 " + activity.getString(R.string.wiek), "City", "Region", "Cat", "Text of Adam",
                        AnonsAdapter.Companion.formatTimestamp(adam.getTimestamp())),
                texts(row, R.id.anonsy_wiek, R.id.anonsy_miasto, R.id.anonsy_region, R.id.anonsy_kategoria,
                        R.id.anonsy_tresc, R.id.anonsy_data_powstania));
        // a picture's side is its ad's age: 45 is in the app's files, 50 only in storage
        assertEquals(45, thumbnail(list.getChildAt(0)).getWidth());
        assertEquals(50, thumbnail(list.getChildAt(1)).getWidth());

        // With maxAge 44, OwnPhoto (45) and Photo (50) drop out, which leaves Own (40) and Adam
        // (30).
        FilterSettings filter = new FilterSettings(activity);
        filter.maxAge = 44;
        activity.viewModel.updateFilter(filter);
        settle(activity.viewModel);
        assertEquals(List.of("Own", "Adam"), names(list));

        // Newcomer is sent after the list has loaded, so it can only appear through the refresh
        // below.
        send("u5", "Newcomer", 20, false, true);
        long t = SystemClock.uptimeMillis();
        View swipe = activity.findViewById(R.id.swipe_refresh);
        // The down, move and up events together are a 390-px downward drag on the swipe view,
        // which triggers a pull-to-refresh.
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, 400, 0));
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 400, 0));
        settle(activity.viewModel);
        // Newcomer (age 20) comes first as the newest ad, and the age filter set earlier still
        // hides the 45 and 50 ads.
        assertEquals(List.of("Newcomer", "Own", "Adam"), names(list));
    }

    @Test
    public void listGetsItsScrollPlaceBackWhenMadeAgain() throws Exception {
        // Puts the instrumentation into touch mode before the list is built and scrolled.
        ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
        signIn();
        for (int i = 0; i < 10; i++) send("u" + i, "N" + i, 20 + i, false, true);
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
        settle(first.get().viewModel);
        ListView list = first.get().findViewById(R.id.listview_anonse);
        // Scrolls 500 px and records the first visible row and its top offset. The check that the
        // position is above 0 proves the scroll moved past the first row.
        list.scrollListBy(500);
        shadowOf(Looper.getMainLooper()).idle();
        int position = list.getFirstVisiblePosition();
        int top = list.getChildAt(0).getTop();
        assertTrue(position > 0);
        // Destroys the first activity completely, and the second one is built without a
        // saved-state bundle, so the restored place cannot come from the first activity's instance
        // state.
        first.pause().stop().destroy();

        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle(again.viewModel);
        list = again.findViewById(R.id.listview_anonse);
        assertEquals(List.of(position, top), List.of(list.getFirstVisiblePosition(), list.getChildAt(0).getTop()));
    }

    /**
     * Signs in with a fixed email and returns that user's uid for use as an ad owner.
     */
    public static String signIn() {
        FirebaseAuth.getInstance().signInWithEmail("me@example.pl");
        return FirebaseAuth.getInstance().getCurrentUser().getUid();
    }

    /** Writes an ad through the app's own code; its picture's side is its age. */
    public static Anons send(String uid, String name, int age, boolean photo, boolean publish) throws Exception {
        // Only ads with a photo get files: both the thumbnail and the full image are written as
        // age×age PNGs, and each call overwrites the previous ad's upload files.
        for (String f : photo ? new String[]{Anons.UPLOAD_THUMBNAIL_FILE, Anons.UPLOAD_IMAGE_FILE} : new String[0]) {
            try (FileOutputStream out = new FileOutputStream(file(f))) {
                Bitmap.createBitmap(age, age, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        Anons a = new Anons(uid, name, age, "Text of " + name, "e@x.pl", "", "Cat", "Region", "City", photo);
        a.sendAnons(RuntimeEnvironment.getApplication());
        if (publish) a.publish_anons(RuntimeEnvironment.getApplication());
        // Advances the clock between sends so that successive ads are apart in time for the list's
        // time ordering.
        SystemClock.sleep(5);
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    private static File file(String name) {
        return new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
    }

    /** Runs the list loads (on Dispatchers.IO) and what they post back until none is left. */
    public static void settle(AnonseViewModel viewModel) throws InterruptedException {
        // The children of the scope's Job are the loads still running. The code joins each of them
        // on the test thread with runBlocking, then runs the main looper so the callbacks they
        // posted, which may start new loads, get to run.
        Job scope = JobKt.getJob(ViewModelKt.getViewModelScope(viewModel).getCoroutineContext());
        for (int i = 0; i < 50; i++) {
            List<Job> loads = SequencesKt.toList(scope.getChildren());
            for (Job load : loads) BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (s, c) -> load.join(c));
            // Returns only when a round found no running load and the looper had nothing queued.
            // For example, round 1 joins one load and idles, and round 2 finds nothing and
            // returns. After 50 rounds it fails.
            if (loads.isEmpty() && shadowOf(Looper.getMainLooper()).isIdle()) return;
            shadowOf(Looper.getMainLooper()).idle();
        }
        throw new AssertionError("the list loads do not end");
    }

    public static List<String> names(ListView list) {
        // An exact 1080×10000 measure and layout makes the ListView build a row view for every
        // item, because only rows that are laid out become children.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(10000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 10000);
        shadowOf(Looper.getMainLooper()).idle();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) names.addAll(texts(list.getChildAt(i), R.id.anonsy_imie));
        return names;
    }

    private static List<String> texts(View row, int... ids) {
        List<String> texts = new ArrayList<>();
        // Each id must name a TextView inside the row, otherwise the cast or the getText call
        // throws.
        for (int id : ids) texts.add(((TextView) row.findViewById(id)).getText().toString());
        return texts;
    }

    private static Bitmap thumbnail(View row) {
        // Assumes the row's image holds a BitmapDrawable, which is the case once a thumbnail has
        // been loaded.
        return ((BitmapDrawable) ((ImageView) row.findViewById(R.id.anonsy_obrazek)).getDrawable()).getBitmap();
    }
}
