/*
 * Robolectric end-to-end tests of the CreateNewAnons2 ad form: filling fields, picking a category,
 * city or region through WybierzMiasto, adding a gallery or camera photo, verifying the phone with
 * an SMS code and sending. Each test is signed in by signIn first. It drives the UI with clicks,
 * then reads back what landed in Realtime Database and Storage through read and stored, which
 * start a request and idle the main looper to collect the answer. chooseItem, verifyPhone and
 * typeCode act on the latest dialog, and choose on the activity the click just started, so each
 * must follow the click that opens it. Sent codes are read from log lines of the PhoneAuthStandIn
 * tag.
 */
package com.pl.ajoinfinity.gejanonsepolska.newAnonse;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.storage.FirebaseStorage;
import com.pl.ajoinfinity.gejanonsepolska.Fragments.MainActivity;
import com.pl.ajoinfinity.gejanonsepolska.Fragments.WybierzMiasto;
import com.pl.ajoinfinity.gejanonsepolska.R;
import com.pl.ajoinfinity.gejanonsepolska.user.Anons;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * NATIVE graphics gives real bitmap dimensions, and the photo-size checks in the camera test
 * depend on them.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CreateNewAnons2Test {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set in signIn and used to build the user/<uid> database paths and the
     * NOT_PUBLISHED/images/<uid> storage paths.
     */
    private String uid;

    @Before
    public void signIn() {
        shadowOf(app.getSystemService(TelephonyManager.class)).setNetworkCountryIso("pl");
        // Signing in before every test makes getCurrentUser() non-null, so its uid can be read on
        // the next line.
        FirebaseAuth.getInstance().signInWithEmail("a@b.c");
        uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
    }

    @Test
    public void signedInUserPostsAnAdWithAGalleryPhoto() throws Exception {
        // The form is opened from MainActivity's fab, so it receives the exact intent main
        // started, and main stays alive for the list check at the end.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        main.findViewById(R.id.fab).performClick();
        CreateNewAnons2 form = Robolectric.buildActivity(CreateNewAnons2.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        ((EditText) form.findViewById(R.id.name_input)).setText("Jan");
        ((EditText) form.findViewById(R.id.text_input)).setText("Hello");
        ((EditText) form.findViewById(R.id.phone_input)).setText("600100200");
        // Category requests carry "KATEGORIA", and city requests carry no cowybieram extra, as the
        // null argument asserts.
        choose(form, R.id.category_button, "KATEGORIA");
        choose(form, R.id.city_button, null);

        form.findViewById(R.id.add_photo_button).performClick();
        // Position 1 of the photo-source list; position 0 is the camera, as the second test uses.
        chooseItem(1); // Choose from Library
        // Writes a 40x20 PNG named pic.png into the app's files dir; the pick result below hands
        // the form a content URI ending in that same name.
        writePicture(Uri.fromFile(new File(app.getFilesDir(), "pic.png")), 40, 20);
        ShadowActivity.IntentForResult pick = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // Delivers the picker's answer as RESULT_OK with that content URI as the data.
        shadowOf(form).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(
                Uri.parse("content://com.pl.ajoinfinity.gejanonsepolska.fileprovider/files/pic.png")));

        verifyPhone(form, true);
        assertTrue(shows(form, "Phone verification successful"));
        form.findViewById(R.id.send_button).performClick();
        // Lets the queued database writes and uploads run before the form and the stored data are
        // checked.
        idle();

        assertTrue(form.isFinishing());
        Map<?, ?> ads = (Map<?, ?>) read("user/" + uid + "/anonse_list").getValue();
        // The ad id is taken as the first key under anonse_list, which works because this test
        // sends exactly one ad.
        String aid = (String) ads.keySet().iterator().next();
        Anons ad = read("user/" + uid + "/anonse_list/" + aid).getValue(Anons.class);
        assertEquals("Jan", ad.imie);
        // The number typed as 600100200 is expected back with the +48 prefix and a space.
        assertEquals("+48 600100200", ad.telefon);
        // Besides its own city and category path, the ad must also sit under the catch-all
        // dowolny/dowolne/dowolna paths, in admin_anonse and as an imageRequest entry keyed by its
        // id.
        assertNotNull(read("anonse/dowolny/" + ad.miasto + "/" + ad.kategoria + "/" + aid).getValue());
        assertNotNull(read("anonse/dowolny/dowolne/dowolna/" + aid).getValue());
        assertNotNull(read("admin_anonse/dowolny/dowolne/dowolna/" + aid).getValue());
        assertNotNull(read("imageRequest/" + aid).getValue());
        // Both the image and the thumbnail must be downloadable from the user's NOT_PUBLISHED
        // folder.
        assertTrue(stored("NOT_PUBLISHED/images/" + uid + "/" + ad.serverImageFile));
        assertTrue(stored("NOT_PUBLISHED/images/" + uid + "/" + ad.serverThumbnailFile));

        assertTrue(main.viewModel.reloadPending); // the list reloads on resume
        ((ViewPager) main.findViewById(R.id.container)).setCurrentItem(2);
        idle();
        // Page 2 of the pager holds the user's own ads, and after the reload it shows exactly the
        // one ad just sent.
        assertEquals(1, ((ListView) main.findViewById(R.id.listview_anonse)).getAdapter().getCount());
    }

    @Test
    public void cameraPhotoAsksForThePermissionThenRotatesAndResets() throws Exception {
        CreateNewAnons2 form = Robolectric.buildActivity(CreateNewAnons2.class).setup().get();
        form.findViewById(R.id.add_photo_button).performClick();
        chooseItem(0); // Take Photo
        // Choosing the camera first asks for the CAMERA permission, and the activity-for-result
        // started next is the permission request itself, not a capture.
        assertEquals(Manifest.permission.CAMERA, shadowOf(form).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, // and no capture yet
                shadowOf(form).getNextStartedActivityForResult().intent.getAction());

        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // Grants CAMERA in the shadow app, then replays the callback with request code 200 and
        // result 0 (PERMISSION_GRANTED); only after this is the capture intent started.
        form.onRequestPermissionsResult(200, new String[] {Manifest.permission.CAMERA}, new int[] {0});
        ShadowActivity.IntentForResult capture = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        // The form names where the camera should write, so the test writes a 40x20 PNG to that URI
        // itself and then reports RESULT_OK with no data intent.
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT, Uri.class);
        writePicture(output, 40, 20);
        shadowOf(form).receiveResult(capture.intent, Activity.RESULT_OK, null);
        // The cache file named by the URI's last path segment must be gone once the result has
        // been handled.
        assertFalse(new File(app.getCacheDir(), output.getLastPathSegment()).exists()); // dropped

        ImageView photo = form.findViewById(R.id.photo_view);
        // The 40x20 source (ratio 2:1) is shown 1080 wide, that is 1080x540; rotating swaps the
        // sides to 540x1080, as the next two asserts check.
        assertEquals(1080, shown(photo).getWidth());
        form.findViewById(R.id.save_photo_button).performClick(); // rotate
        assertEquals(540, shown(photo).getWidth());
        assertEquals(1080, shown(photo).getHeight());
        form.findViewById(R.id.reset_photo_button).performClick();
        // shown would throw on a null drawable, so this expects the view to keep a BitmapDrawable
        // whose bitmap is null.
        assertNull(shown(photo));
    }

    @Test
    public void phoneVerificationBranches() {
        CreateNewAnons2 form = Robolectric.buildActivity(CreateNewAnons2.class).setup().get();
        EditText phone = form.findViewById(R.id.phone_input);
        // "123" is rejected by the format check before any SMS is sent.
        phone.setText("123");
        form.findViewById(R.id.verify_phone_button).performClick();
        assertTrue(shows(form, "Wrong phone number format"));

        phone.setText("600100200");
        verifyPhone(form, false);
        assertTrue(shows(form, "SMS code verification failed"));
        // Sending while the number is unverified shows a prompt and keeps the form open.
        form.findViewById(R.id.send_button).performClick();
        assertTrue(shows(form, "Please verify your phone number first"));
        assertFalse(form.isFinishing());

        // the enter-code button reopens the dialog for the code already sent
        View enterCode = form.findViewById(R.id.enter_code_button_id);
        assertEquals(View.VISIBLE, enterCode.getVisibility());
        enterCode.performClick();
        // Types the code from the latest "Sent code" log line, after which both the enter-code and
        // verify buttons are hidden.
        typeCode(sentCode());
        idle();
        assertTrue(shows(form, "Phone verification successful"));
        assertEquals(View.GONE, enterCode.getVisibility());
        assertEquals(View.GONE, form.findViewById(R.id.verify_phone_button).getVisibility());
    }

    @Test
    public void adWithoutPhotoUploadsNothingAndBackFromThePickerChangesNothing() {
        // in Test Lab no interstitial is offered, yet the screen still closes
        android.provider.Settings.System.putString(app.getContentResolver(), "firebase.test.lab", "true");
        CreateNewAnons2 form = Robolectric.buildActivity(CreateNewAnons2.class,
                new Intent(app, CreateNewAnons2.class).putExtra("reklama", true)).setup().get();
        // Storing "48600100200" (country code and digits, with no plus or space) in the
        // VerifiedPhoneNumbers set of the form's own preferences lets send go ahead without the
        // SMS dialog.
        form.getPreferences(Context.MODE_PRIVATE).edit() // as PhoneVerifier stores a verified number
                .putStringSet("VerifiedPhoneNumbers", java.util.Set.of("48600100200")).commit();
        ((EditText) form.findViewById(R.id.phone_input)).setText("600100200");
        form.findViewById(R.id.region_button).performClick();
        Intent regionPick = shadowOf(form).getNextStartedActivity();
        // Cancelling with no data must leave the button text at "Region", and the saved ad then
        // has an empty region.
        shadowOf(form).receiveResult(regionPick, Activity.RESULT_CANCELED, null);
        assertEquals("Region", ((TextView) form.findViewById(R.id.region_button)).getText().toString());

        form.findViewById(R.id.send_button).performClick();
        idle();
        assertTrue(form.isFinishing());
        Map<?, ?> ads = (Map<?, ?>) read("user/" + uid + "/anonse_list").getValue();
        // The ad is read as a raw map so fields that were never written come back as null, not as
        // Anons defaults.
        Map<?, ?> ad = (Map<?, ?>) ads.values().iterator().next();
        assertEquals(false, ad.get("hasImage"));
        assertNull(ad.get("serverImageFile"));
        assertEquals("", ad.get("region"));
        // With no photo, no imageRequest node is written at all.
        assertNull(read("imageRequest").getValue());
    }

    /**
     * Clicks the button and checks that the started intent carries the expected cowybieram value
     * (null means no extra). It builds the picker from that exact intent, taps row 0 and relays
     * the picker's result code and intent back to the form, whose button must then show the tapped
     * text.
     */
    private void choose(CreateNewAnons2 form, int button, String cowybieram) {
        form.findViewById(button).performClick();
        Intent request = shadowOf(form).getNextStartedActivity();
        assertEquals(cowybieram, request.getStringExtra("cowybieram"));
        WybierzMiasto picker = Robolectric.buildActivity(WybierzMiasto.class, request).setup().get();
        ListView list = picker.findViewById(R.id.lista_miast);
        TextView first = (TextView) list.getAdapter().getView(0, null, list);
        first.performClick();
        shadowOf(form).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals(first.getText(), ((TextView) form.findViewById(button)).getText());
    }

    private void verifyPhone(CreateNewAnons2 form, boolean rightCode) {
        form.findViewById(R.id.verify_phone_button).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        String code = sentCode();
        // For a wrong code it picks one sure to differ: "000000", unless that is the sent code, in
        // which case "111111".
        typeCode(rightCode ? code : code.equals("000000") ? "111111" : "000000");
        idle();
    }

    private static String sentCode() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("PhoneAuthStandIn");
        // Takes the six characters after "Sent code " in the newest log line of the tag; it throws
        // if that tag has logged nothing.
        return logs.get(logs.size() - 1).msg.substring("Sent code ".length(), "Sent code ".length() + 6);
    }

    private static void typeCode(String code) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Each of the six digit fields gets one character, so the code must have at least six
        // characters.
        int[] digits = {R.id.digit_1, R.id.digit_2, R.id.digit_3, R.id.digit_4, R.id.digit_5, R.id.digit_6};
        for (int i = 0; i < 6; i++) {
            ((EditText) dialog.findViewById(digits[i])).setText(code.substring(i, i + 1));
        }
    }

    private static void chooseItem(int position) {
        ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Clicks with a null view and uses the position as the id too, which is enough to fire the
        // list's item listener.
        items.performItemClick(null, position, position);
    }

    private void writePicture(Uri uri, int width, int height) throws Exception {
        try (OutputStream out = app.getContentResolver().openOutputStream(uri)) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static Bitmap shown(ImageView view) {
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    private static DataSnapshot read(String path) {
        DataSnapshot[] result = new DataSnapshot[1];
        // Only a success listener is attached, so the method returns null if the read fails or has
        // not finished by the end of idle.
        FirebaseDatabase.getInstance().getReference().child(path).get().addOnSuccessListener(s -> result[0] = s);
        idle();
        return result[0];
    }

    private boolean stored(String path) {
        boolean[] ok = new boolean[1];
        // true only if the download into cache/download succeeded while the looper idled.
        FirebaseStorage.getInstance().getReference(path).getFile(new File(app.getCacheDir(), "download"))
                .addOnSuccessListener(s -> ok[0] = true);
        idle();
        return ok[0];
    }

    private static boolean shows(Activity activity, String text) {
        ArrayList<View> found = new ArrayList<>();
        // findViewsWithText matches text case-insensitively as a substring, and it searches only
        // the activity's own window, not the separate window of a dialog.
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return !found.isEmpty();
    }

    private static void idle() {
        // Runs every task already queued on the main looper, including listeners posted by the
        // calls above.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
