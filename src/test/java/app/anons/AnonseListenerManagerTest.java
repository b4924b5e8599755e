/*
 * Checks which ads the first-tab list of MainActivity shows. Ads from a user who blocked the
 * signed-in user stay hidden, and an unpublished ad appears only once that user is an admin. A
 * second test checks that after a block arrives, only the open main screen reads the block lists.
 * Admin status comes from the "firebase.database.admins" property together with a static flag on
 * MainActivity, so both are reset after each test.
 */
package app.anons;

import android.os.Looper;
import android.widget.ListView;

import com.pl.ajoinfinity.gejanonsepolska.Fragments.MainActivity;
import com.pl.ajoinfinity.gejanonsepolska.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.List;

import app.block.BlockedUidsStore;

import static com.pl.ajoinfinity.gejanonsepolska.Fragments.AnonseFragmentTest.names;
import static com.pl.ajoinfinity.gejanonsepolska.Fragments.AnonseFragmentTest.send;
import static com.pl.ajoinfinity.gejanonsepolska.Fragments.AnonseFragmentTest.settle;
import static com.pl.ajoinfinity.gejanonsepolska.Fragments.AnonseFragmentTest.signIn;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The show/hide rule, seen in the list of the first tab. */
@RunWith(RobolectricTestRunner.class)
public class AnonseListenerManagerTest {

    /**
     * Runs after every test, because the static adminFlag would otherwise carry admin rights into
     * later tests in the same JVM. The field is reached through reflection and set with a null
     * target because it is static.
     */
    @After
    public void notAdmin() throws Exception {
        System.clearProperty("firebase.database.admins");
        Field flag = MainActivity.class.getDeclaredField("adminFlag");
        flag.setAccessible(true);
        flag.setBoolean(null, false);
    }

    @Test
    public void hidesWhoBlockedMeAndShowsUnpublishedAdsToAnAdmin() throws Exception {
        String me = signIn();
        send("u1", "Blocker", 30, false, true);
        // Per the test name and the two list checks, the final false marks u2's ad as unpublished:
        // it is missing from the first list and shows up only for the admin.
        send("u2", "Draft", 31, false, false);
        send("u3", "Shown", 32, false, true);
        // u1 blocks the signed-in user, so "Blocker" stays hidden in both lists, the admin one
        // included.
        BlockedUidsStore.instance.blockInFirebase("u1", me, BlockedUidsStore.BlockStatus.BLOCKED);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle(activity.viewModel);
        ListView list = activity.findViewById(R.id.listview_anonse);
        assertEquals(List.of("Shown"), names(list));

        // The property names the current uid as admin; adminClick plus idling lets the activity
        // take on the role, and reloadAnonse then loads the list again under the new status.
        System.setProperty("firebase.database.admins", me);
        activity.adminClick(list);
        shadowOf(Looper.getMainLooper()).idle();
        AnonseListenerManager.Companion.reloadAnonse(activity, activity.viewModel);
        settle(activity.viewModel);
        assertEquals(List.of("Shown", "Draft"), names(list));
    }

    @Test
    public void reopenedMainScreenRefreshesBlocksOnceWhenIAmBlocked() throws Exception {
        String me = signIn();
        // A first main screen is built and destroyed, so any reads it still made would raise the
        // count checked below.
        Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle(activity.viewModel);
        // Clearing the log here means only the reads triggered by the block below are counted.
        ShadowLog.clear();
        BlockedUidsStore.instance.blockInFirebase("u1", me, BlockedUidsStore.BlockStatus.BLOCKED);
        settle(activity.viewModel);
        // one read of each list, by the open screen alone
        assertEquals(2, ShadowLog.getLogsForTag("BlcokedInfoInFirebase").stream()
                .filter(log -> log.msg.startsWith("Trying reading")).count());
    }
}
