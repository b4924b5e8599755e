/*
 * Runs AccountDeleter against a Robolectric MainActivity and checks the dialogs it shows by their
 * titles. One test makes the sign-in look six minutes old and follows the re-login path through
 * the sign-in result to the deletion. The other test starts deletion with no user signed in and
 * expects an error dialog and the progress flag turned off.
 */
package accountdelete;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Context;
import android.os.Looper;

import com.google.firebase.auth.FirebaseAuth;
import com.pl.ajoinfinity.gejanonsepolska.Fragments.MainActivity;
import com.pl.ajoinfinity.gejanonsepolska.user.Anons;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AccountDeleterTest {

    /**
     * Runs the queued main-looper tasks, so posted callbacks and dialogs appear before the
     * asserts.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Reads the title of the newest dialog, which must be an AlertDialog or the cast fails.
     */
    private static String title() {
        return shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle().toString();
    }

    @Test
    public void oldSignInAsksToLoginAgainThenDeletesAfterSignIn() {
        FirebaseAuth auth = FirebaseAuth.getInstance();
        auth.signInWithEmail("a@b.c");
        String uid = auth.getCurrentUser().getUid();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        // Posts an ad owned by this user before deletion starts.
        Anons own = new Anons(uid, "Jan", 30, "Hej", "", "", "Randki", "Mazowieckie", "Radom", false);
        own.sendAnons(activity);
        // Moves the stored sign-in time back 360000 ms (six minutes); the test expects this age to
        // require a new sign-in.
        activity.getSharedPreferences("com.google.firebase.auth.standin", Context.MODE_PRIVATE)
                .edit().putLong("sign_in_time", System.currentTimeMillis() - 6 * 60 * 1000L).apply();

        new AccountDeleter(activity.viewModel).startAccountDeletion(activity);
        idle();
        assertEquals("Please login again.", title());
        AlertDialog relogin = (AlertDialog) ShadowDialog.getLatestDialog();
        // A destroyed screen takes its windows with it, so the alert must stay on a live one.
        assertFalse(activity.isDestroyed());
        relogin.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        ShadowActivity.IntentForResult signIn = shadowOf(activity).getNextStartedActivityForResult();
        // The sign-in is expected to start with request code 9000; receiveResult below answers
        // this launch.
        assertEquals(9000, signIn.requestCode);
        assertNull(auth.getCurrentUser());

        // The user is signed in again before the OK result arrives, so the deletion continues with
        // a current sign-in.
        auth.signInWithEmail("a@b.c");
        shadowOf(activity).receiveResult(signIn.intent, Activity.RESULT_OK, null);
        idle();
        assertEquals("Account Deleted", title());
        assertNull(auth.getCurrentUser());
        assertTrue(auth.signInWithEmail("a@b.c"));
    }

    @Test
    public void withoutSignInShowsErrorAndStopsLoading() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        new AccountDeleter(activity.viewModel).startAccountDeletion(activity);
        idle();
        assertEquals("Error", title());
        // getValue is unboxed here, so a null progress value would throw rather than fail the
        // assertion.
        assertFalse(activity.viewModel.getProgressVisibleData().getValue());
    }
}
