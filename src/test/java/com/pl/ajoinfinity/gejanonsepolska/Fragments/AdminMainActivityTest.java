/*
 * Runs the admin flow around AdminMainActivity and ShowAnons. An owner sends ads with solid-colour
 * JPEG images, and an admin, named by uid in the "firebase.database.admins" property, opens the
 * admin screen from the main screen's admin view. There the admin publishes one image and rejects
 * the other, then publishes the ad from the main list, and a separate reader then sees only that
 * ad with its image. Other tests check that a non-admin gets none of the admin screens or buttons,
 * and that the admin list shows only the last ten image requests. The read and stored helpers
 * start an asynchronous call and idle the main looper, so the result is in place when they return.
 */
package com.pl.ajoinfinity.gejanonsepolska.Fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;
import app.anons.AnonseListenerManager;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.storage.FirebaseStorage;
import com.pl.ajoinfinity.gejanonsepolska.R;
import com.pl.ajoinfinity.gejanonsepolska.user.Anons;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;


import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AdminMainActivityTest {
    /**
     * The application context; its files directory holds the upload images that sendAd writes.
     */
    private final Context ctx = RuntimeEnvironment.getApplication();

    /**
     * Clears both the admin property and the static flag, so admin rights set in one test do not
     * carry into the next.
     */
    @After
    public void notAdmin() throws Exception {
        System.clearProperty("firebase.database.admins");
        java.lang.reflect.Field flag = MainActivity.class.getDeclaredField("adminFlag");
        flag.setAccessible(true);
        flag.set(null, false);
    }

    @Test
    public void adminReviewsImagesAndPublishesAnAd() throws Exception {
        // Both ads come from the same owner, in red and blue, so each test run starts with two
        // pending image requests.
        Anons rejected = sendAd("owner@b.c", Color.RED);
        Anons published = sendAd("owner@b.c", Color.BLUE);
        signIn("admin@b.c", true);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle(main);
        adminView(main).performClick();
        idle();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(AdminMainActivity.class.getName(), open.getComponent().getClassName());
        AdminMainActivity admin = Robolectric.buildActivity(AdminMainActivity.class, open).setup().get();
        idle();
        ListView list = admin.findViewById(R.id.admin_list_view);
        // Both ads sent with photos appear in the admin list, and both thumbnails are drawn.
        assertEquals(2, list.getCount());
        for (int i = 0; i < 2; i++) assertTrue(shown(thumbnail(list, i)));

        ShowAnons show = openRow(admin, list, published.aid, ShowAnons.ViewMode.ADMIN);
        assertEquals(View.VISIBLE, show.findViewById(R.id.image_admin_thumbnail).getVisibility());
        assertTrue(shown(show.findViewById(R.id.image_admin_thumbnail)));
        show.findViewById(R.id.button_publish_image).performClick();
        idle();
        // Publishing stores both files under PUBLISHED/images/<uid>, and the row leaves the admin
        // list.
        assertTrue(stored("PUBLISHED/images/" + published.uid + "/" + published.serverThumbnailFile));
        assertTrue(stored("PUBLISHED/images/" + published.uid + "/" + published.serverImageFile));
        assertEquals(1, list.getCount());

        openRow(admin, list, rejected.aid, ShowAnons.ViewMode.ADMIN).findViewById(R.id.button_reject_image).performClick();
        idle();
        // Rejecting leaves no NOT_PUBLISHED files behind; with both ads handled, the imageRequest
        // node is empty and the admin list has no rows.
        assertFalse(stored("NOT_PUBLISHED/images/" + rejected.uid + "/" + rejected.serverThumbnailFile));
        assertFalse(stored("NOT_PUBLISHED/images/" + rejected.uid + "/" + rejected.serverImageFile));
        assertNull(read("imageRequest"));
        assertEquals(0, list.getCount());

        // the admin sees every ad in the main list and publishes one there
        AnonseListenerManager.Companion.reloadAnonse(main, main.viewModel);
        settle(main);
        ShowAnons view = openRow(main, list(main), published.aid, ShowAnons.ViewMode.SHOW_ANONS);
        assertEquals(View.VISIBLE, view.findViewById(R.id.button_publish_anons).getVisibility());
        view.findViewById(R.id.button_publish_anons).performClick();
        idle();
        assertTrue(view.isFinishing());
        // Publishing removes the admin_anonse entry and writes status "p" under all 2×2×2 = 8
        // paths, combining "dowolny" or the region, "dowolne" or the city, and "dowolna" or the
        // category.
        assertNull(read("admin_anonse/dowolny/dowolne/dowolna/" + published.aid));
        String[] regions = {"dowolny", published.region}, cities = {"dowolne", published.miasto},
                categories = {"dowolna", published.kategoria};
        for (String r : regions) for (String m : cities) for (String k : categories)
            assertEquals("p", read(MainActivity.Companion.getFbPrefix() + "anonse/" + r + "/" + m + "/" + k + "/" + published.aid + "/PUBLISH_STATUS"));

        // another user, on another device: the published ad shows with its published image
        notAdmin();
        for (File f : ctx.getFilesDir().listFiles()) f.delete();
        signIn("reader@b.c", false);
        MainActivity reader = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle(reader);
        ListView readerList = list(reader);
        // Only the published ad is listed; the rejected one is not.
        assertEquals(1, readerList.getCount());
        assertEquals(published.aid, ((Anons) readerList.getItemAtPosition(0)).aid);
        assertTrue(shown(thumbnail(readerList, 0)));
    }

    @Test
    public void nonAdminGetsNoAdminScreenNorAdminButtons() throws Exception {
        Anons ad = sendAd("owner@b.c", Color.RED);
        signIn("reader@b.c", false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle(main);
        adminView(main).performClick();
        idle();
        // For a non-admin the admin view starts nothing, and adminFlag stays false.
        assertNull(shadowOf(main).getNextStartedActivity());
        assertFalse(MainActivity.Companion.getAdminFlag());

        // Opens ShowAnons directly in SHOW_ANONS mode; the manage layout and the publish button
        // must be hidden.
        Intent details = new Intent(main, ShowAnons.class).putExtra("anons", ad)
                .putExtra("typStrony", ShowAnons.ViewMode.SHOW_ANONS);
        ShowAnons view = Robolectric.buildActivity(ShowAnons.class, details).setup().get();
        idle();
        assertEquals(View.GONE, view.findViewById(R.id.layout_manage).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.button_publish_anons).getVisibility());
        assertNull(read("admin/checkadmin"));
    }

    @Test
    public void adminListHoldsTheLastTenRequests() {
        // Eleven requests, r10 to r20; the list keeps ten, starting at r11, so r10 is dropped.
        for (int i = 10; i <= 20; i++) {
            Anons ad = new Anons("u", "Jan", 30, "text", "", "", "Sport", "Mazowieckie", "Warszawa", true);
            ad.aid = "r" + i;
            FirebaseDatabase.getInstance().getReference().child("imageRequest/" + ad.aid).setValue(ad);
        }
        ActivityController<AdminMainActivity> screen = Robolectric.buildActivity(AdminMainActivity.class).setup();
        idle();
        ListView list = screen.get().findViewById(R.id.admin_list_view);
        assertEquals(10, list.getCount());
        assertEquals("r11", ((Anons) list.getItemAtPosition(0)).aid);

        // a closed screen no longer follows the list
        screen.pause().stop().destroy();
        Anons late = new Anons("u", "Jan", 30, "text", "", "", "Sport", "Mazowieckie", "Warszawa", true);
        FirebaseDatabase.getInstance().getReference().child("imageRequest/r21").setValue(late);
        idle();
        assertEquals("r11", ((Anons) list.getItemAtPosition(0)).aid);
    }

    private Anons sendAd(String email, int color) throws Exception {
        signIn(email, false);
        // Writes a 64 px image and a 16 px thumbnail in the owner's colour into filesDir, under
        // the file names Anons defines, before sendAnons runs.
        jpeg(Anons.UPLOAD_IMAGE_FILE, color, 64);
        jpeg(Anons.UPLOAD_THUMBNAIL_FILE, color, 16);
        Anons ad = new Anons(FirebaseAuth.getInstance().getCurrentUser().getUid(), "Jan", 30, "text",
                "", "", "Sport", "Mazowieckie", "Warszawa", true);
        ad.sendAnons(ctx);
        idle();
        return ad;
    }

    private void jpeg(String name, int color, int size) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(new File(ctx.getFilesDir(), name))) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    private static void signIn(String email, boolean admin) {
        FirebaseAuth.getInstance().signInWithEmail(email);
        // Admin rights come from putting the current uid into the property.
        if (admin) System.setProperty("firebase.database.admins", FirebaseAuth.getInstance().getCurrentUser().getUid());
    }

    private static ShowAnons openRow(Activity activity, ListView list, String aid, ShowAnons.ViewMode mode) {
        int row = 0;
        while (!((Anons) list.getItemAtPosition(row)).aid.equals(aid)) row++;
        // Clicking the thumbnail opens ShowAnons; the "typStrony" extra is ADMIN from the admin
        // list and SHOW_ANONS from the main list.
        thumbnail(list, row).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(mode, intent.getSerializableExtra("typStrony"));
        ShowAnons show = Robolectric.buildActivity(ShowAnons.class, intent).setup().get();
        idle();
        return show;
    }

    private static ImageView thumbnail(ListView list, int row) {
        // Measuring and laying out at 1080×1920 makes the ListView create its row views;
        // getChildAt indexes only those views, so a row index equals a child index only while the
        // list is not scrolled.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        idle();
        return list.getChildAt(row).findViewById(R.id.anonsy_obrazek);
    }

    private static boolean shown(ImageView image) {
        // Any other drawable type, or none at all, counts as not shown.
        return image.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) image.getDrawable()).getBitmap() != null;
    }

    private static ListView list(MainActivity main) {
        ((ViewPager) main.findViewById(R.id.container)).setCurrentItem(0);
        return main.findViewById(R.id.listview_anonse);
    }

    private static TextView adminView(MainActivity main) {
        // The admin view is found by its text R.string.admin anywhere in the decor view.
        return find(main.getWindow().getDecorView(), main.getString(R.string.admin));
    }

    private static TextView find(View view, String text) {
        // Depth-first search in child order; the first match is returned, and null when nothing
        // matches.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return (TextView) view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        return null;
    }

    private static boolean stored(String path) {
        // A one-element array lets the lambda set the result. The result stays false when the
        // download fails or has not finished by the time idling ends.
        boolean[] ok = new boolean[1];
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "check");
        FirebaseStorage.getInstance().getReference(path).getFile(file).addOnSuccessListener(s -> ok[0] = true);
        idle();
        return ok[0];
    }

    private static Object read(String path) {
        Object[] out = new Object[1];
        // The same pattern as stored; the result is null when the path holds nothing or the read
        // has not succeeded.
        FirebaseDatabase.getInstance().getReference().child(path).get().addOnSuccessListener(s -> out[0] = s.getValue());
        idle();
        return out[0];
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper and waits for the list loads the view model launched. */
    private static void settle(MainActivity activity) throws Exception {
        AnonseFragmentTest.settle(activity.viewModel);
    }
}
