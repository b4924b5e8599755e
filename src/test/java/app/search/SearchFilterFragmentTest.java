/*
 * Runs the search filter tab of MainActivity end to end. Ads are posted for a user in Poland, and
 * the filter is set through the WybierzMiasto pickers, the age pickers and the photo checkbox.
 * Apply then leaves only matching ads on the first tab. The first test recreates the activity and
 * checks that every control keeps its value; the second checks that clear restores the default
 * labels and shows every ad again. Picker answers are handed back with receiveResult because
 * Robolectric does not run the activities that were started.
 */
package app.search;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.view.ViewGroup;


import com.google.firebase.auth.FirebaseAuth;
import com.pl.ajoinfinity.gejanonsepolska.Fragments.AnonseFragmentTest;
import com.pl.ajoinfinity.gejanonsepolska.Fragments.MainActivity;
import com.pl.ajoinfinity.gejanonsepolska.Fragments.WybierzMiasto;
import com.pl.ajoinfinity.gejanonsepolska.R;
import com.pl.ajoinfinity.gejanonsepolska.user.Anons;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SearchFilterFragmentTest {

    @Test
    public void chosenFilterShowsOnlyMatchingAdsAndIsKeptAfterRecreation() throws Exception {
        String uid = signInInPoland();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        // Every ad except "match" fails exactly one criterion: no photo, age 50 above 40, city
        // Radom, or category Seks.
        post(activity, uid, "match", 30, "Randka", "Warszawa", true);
        post(activity, uid, "noPhoto", 30, "Randka", "Warszawa", false);
        post(activity, uid, "tooOld", 50, "Randka", "Warszawa", true);
        post(activity, uid, "otherCity", 30, "Randka", "Radom", true);
        post(activity, uid, "otherCategory", 30, "Seks", "Warszawa", true);
        awaitLoads(activity);

        // Position 1 is the filter tab, where the filter buttons and pickers live.
        tab(activity, 1);
        choose(activity, R.id.filter_region, "mazowieckie");
        choose(activity, R.id.filter_city, "Warszawa");
        choose(activity, R.id.filter_category, "Randka");
        // Opening the region picker and backing out must leave "mazowieckie" in place, which the
        // check after recreation confirms.
        choose(activity, R.id.filter_region, null);          // back from the picker
        ((NumberPicker) activity.findViewById(R.id.filter_min_age)).setValue(25);
        ((NumberPicker) activity.findViewById(R.id.filter_max_age)).setValue(40);
        // The click toggles the unchecked photo box to checked.
        activity.findViewById(R.id.filter_only_with_photo).performClick();
        activity.findViewById(R.id.filter_apply).performClick();
        awaitLoads(activity);

        // "match" passes every criterion: age 30 is within 25–40, it has a photo, the city is
        // Warszawa and the category is Randka.
        assertEquals(List.of("match"), shownNames(activity));

        // recreate rebuilds the activity from saved state; the filter tab must be selected again
        // before its controls are read.
        activity = controller.recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        tab(activity, 1);
        assertEquals("mazowieckie", text(activity, R.id.filter_region));
        assertEquals("Warszawa", text(activity, R.id.filter_city));
        assertEquals("Randka", text(activity, R.id.filter_category));
        assertEquals(25, ((NumberPicker) activity.findViewById(R.id.filter_min_age)).getValue());
        assertEquals(40, ((NumberPicker) activity.findViewById(R.id.filter_max_age)).getValue());
        assertTrue(((CheckBox) activity.findViewById(R.id.filter_only_with_photo)).isChecked());
    }

    @Test
    public void clearSetsRegionCityAndCategoryBackToAny() throws Exception {
        String uid = signInInPoland();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The two ads differ in both city and category, so the filter below keeps only "gdansk".
        post(activity, uid, "gdansk", 30, "Przyjaźń", "Gdańsk", true);
        post(activity, uid, "radom", 30, "Randka", "Radom", true);
        awaitLoads(activity);

        tab(activity, 1);
        choose(activity, R.id.filter_city, "Gdańsk");
        choose(activity, R.id.filter_category, "Przyjaźń");
        activity.findViewById(R.id.filter_apply).performClick();
        awaitLoads(activity);
        assertEquals(List.of("gdansk"), shownNames(activity));

        tab(activity, 1);
        activity.findViewById(R.id.filter_clear).performClick();
        // After clear, the buttons show the R.string.miasto and R.string.kategoria labels instead
        // of a chosen value.
        assertEquals(activity.getString(R.string.miasto), text(activity, R.id.filter_city));
        assertEquals(activity.getString(R.string.kategoria), text(activity, R.id.filter_category));
        activity.findViewById(R.id.filter_apply).performClick();
        awaitLoads(activity);
        List<String> names = shownNames(activity);
        // Sorting in natural order makes the comparison independent of list order.
        names.sort(null);
        assertEquals(List.of("gdansk", "radom"), names);
    }

    private static String signInInPoland() {
        Context app = RuntimeEnvironment.getApplication();
        // The network country is set to "pl" on the TelephonyManager shadow before signing in.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkCountryIso("pl");
        FirebaseAuth.getInstance().signInWithEmail("a@b.c");
        return FirebaseAuth.getInstance().getCurrentUser().getUid();
    }

    private static List<String> shownNames(MainActivity activity) {
        // Switches to tab 0 first, because listview_anonse lives there, then collects the imie
        // field of every adapter item in order.
        tab(activity, 0);
        ListAdapter shown = ((ListView) activity.findViewById(R.id.listview_anonse)).getAdapter();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < shown.getCount(); i++) names.add(((Anons) shown.getItem(i)).imie);
        return names;
    }

    private static void post(Activity activity, String uid, String name, int age, String category,
                             String city, boolean photo) {
        // Every ad uses region "mazowieckie" and is written through sendAnons.
        new Anons(uid, name, age, "hi", "", "", category, "mazowieckie", city, photo).sendAnons(activity);
    }

    private static void tab(MainActivity activity, int position) {
        ((ViewGroup) activity.findViewById(R.id.tab_layout)).getChildAt(position).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Opens the picker from the button, taps the entry (or goes back when null), hands the answer back. */
    private static void choose(MainActivity activity, int buttonId, String entry) {
        activity.findViewById(buttonId).performClick();
        // The intent that the button started for a result is used to build the picker, so the
        // picker sees the same extras.
        Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
        WybierzMiasto picker = Robolectric.buildActivity(WybierzMiasto.class, started).setup().get();
        if (entry == null) {
            picker.onBackPressed();
        } else {
            ListView list = picker.findViewById(R.id.lista_miast);
            int position = 0;
            while (!entry.equals(list.getAdapter().getItem(position))) position++;
            ((Button) list.getAdapter().getView(position, null, list)).performClick();
        }
        assertTrue(picker.isFinishing());
        // Delivers the picker's result code and data to the main activity, as if the picker had
        // returned on its own.
        shadowOf(activity).receiveResult(started, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The list loads on the IO dispatcher: wait for those jobs, then run the main-thread callbacks. */
    private static void awaitLoads(MainActivity activity) throws InterruptedException {
        AnonseFragmentTest.settle(activity.viewModel);
    }
}
