/*
 * Covers the report dialog on another user's ad in ShowAnons. openOthersAd publishes an ad as one
 * user, signs in as a viewer and opens the ad from the main list. Cancelling changes nothing; the
 * first choice blocks the owner; the second also reports the ad. Both checks read the database
 * through ShowAnonsTest helpers.
 */
package app.block;

import android.content.DialogInterface;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;

import app.anons.AuthHelper;
import app.anons.CountryUtils;

import com.google.firebase.auth.FirebaseAuth;
import com.pl.ajoinfinity.gejanonsepolska.Fragments.*;
import com.pl.ajoinfinity.gejanonsepolska.R;
import com.pl.ajoinfinity.gejanonsepolska.user.Anons;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import java.util.Map;

import static com.pl.ajoinfinity.gejanonsepolska.Fragments.ShowAnonsTest.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class ReportDialogTest {

    /**
     * Set by openOthersAd and read by the other helpers, so openOthersAd must run first in each
     * test.
     */
    private ActivityController<MainActivity> main;
    private Intent intent;
    private String viewer;
    private Anons ad;

    /** Opens another user's ad from the list. */
    private ShowAnons openOthersAd() throws Exception {
        FirebaseAuth.getInstance().signInWithEmail("owner@x.pl");
        ad = publishAd(true);
        FirebaseAuth.getInstance().signInWithEmail("viewer@x.pl");
        // Read after the second sign-in, so it holds the viewer's uid rather than the owner's.
        viewer = AuthHelper.getUid();
        main = Robolectric.buildActivity(MainActivity.class).setup();
        awaitLists(main.get());
        intent = openFromList(main.get(), "Adam");
        // The intent is kept so the same ad can be opened again after the block.
        return Robolectric.buildActivity(ShowAnons.class, intent).setup().get();
    }

    /** Opens the dialog, picks the choice (-1: the preselected Cancel) and confirms. */
    private static void report(ShowAnons show, int choice) {
        show.findViewById(R.id.button_report).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Clicking the item at position choice selects that entry; with -1 no item is clicked and
        // the preselected Cancel is what gets confirmed.
        if (choice >= 0) dialog.getListView().performItemClick(null, choice, choice);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private Object status(ShowAnons show) {
        return read(CountryUtils.getFbPrefix(show) + "anonse/dowolny/dowolne/dowolna/" + ad.aid + "/PUBLISH_STATUS");
    }

    /**
     * Each direction holds the same status: the owner under the viewer's blocked_uids, and the
     * viewer under the owner's blocked_by_uids.
     */
    private void assertBlockedBothWays(String status) {
        assertEquals(Map.of(ad.uid, status), read("user/" + viewer + "/blocked_uids"));
        assertEquals(Map.of(viewer, status), read("user/" + ad.uid + "/blocked_by_uids"));
    }

    @Test
    public void cancelKeepsTheAdBlockStoresTheOwnerBothWaysClosesAndHidesTheOwnersAds() throws Exception {
        ShowAnons show = openOthersAd();
        assertEquals(1, list(main.get()).getCount());
        report(show, -1);
        assertFalse(show.isFinishing());
        // After Cancel the screen stays open and nothing exists under the viewer's user node.
        assertNull(read("user/" + viewer));

        report(show, 0);
        assertTrue(show.isFinishing());
        assertEquals("User is blocked.", ShadowToast.getTextOfLatestToast());
        assertBlockedBothWays("b");
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("preferences_block", 0)
                .getString("b101", "").contains(ad.uid));
        // A plain block leaves the ad's status at "p"; block and report changes it to "u".
        assertEquals("p", status(show));

        // Pausing and resuming makes the main screen reload, and after that the blocked owner's ad
        // is gone from the list.
        main.pause().resume();
        awaitLists(main.get());
        assertEquals(0, list(main.get()).getCount());
        ShowAnons again = Robolectric.buildActivity(ShowAnons.class, intent).setup().get();
        assertTrue(shows(again.getWindow().getDecorView(), "User is blocked"));
        // 2500 ms of looper time is enough for the reopened ad's delayed finish to run.
        ShadowLooper.idleMainLooper(2500, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertTrue(again.isFinishing());
    }

    @Test
    public void blockAndReportAlsoUnpublishesAndPutsTheAdOnTheAdminList() throws Exception {
        ShowAnons show = openOthersAd();
        report(show, 1);
        assertTrue(show.isFinishing());
        assertBlockedBothWays("r");
        assertEquals("u", status(show));
        assertEquals(viewer, read("admin_anonse/dowolny/dowolne/dowolna/" + ad.aid + "/zgloszenie_uid"));
    }
}
