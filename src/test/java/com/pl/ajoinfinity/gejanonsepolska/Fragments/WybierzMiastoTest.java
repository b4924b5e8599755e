/*
 * Checks that the WybierzMiasto picker fills its lista_miast list from a string array chosen by
 * the "cowybieram" extra, sorted, and that it answers with the tapped entry. open starts the
 * picker with or without that extra, entries reads every adapter item back as a String, and sorted
 * loads the same resource array and sorts it so the two lists can be compared in order.
 */
package com.pl.ajoinfinity.gejanonsepolska.Fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.pl.ajoinfinity.gejanonsepolska.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WybierzMiastoTest {

    @Test
    public void listsRegionsCategoriesOrCitiesSortedAndAnswersWithTheTappedEntry() {
        Context app = RuntimeEnvironment.getApplication();
        // The network country ISO is set to "pl" before any picker starts, and every expected list
        // below is built from one of the Polish resource arrays.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkCountryIso("pl");

        // "REGION" expects the secondary-countries array, "KATEGORIA" the category array, and no
        // extra at all the city array.
        assertEquals(sorted(app, R.array.masonite_secondary_countries_poland), entries(open("REGION")));
        assertEquals(sorted(app, R.array.category), entries(open("KATEGORIA")));
        WybierzMiasto cities = open(null);
        List<String> cityList = entries(cities);
        assertEquals(sorted(app, R.array.masonite_countries_poland), cityList);

        ListView list = cities.findViewById(R.id.lista_miast);
        // Position 1 rather than 0 shows that the answer is the tapped row and not simply the
        // first one; the row comes from the adapter as a Button carrying its own click handling.
        Button row = (Button) list.getAdapter().getView(1, null, list);
        assertEquals(cityList.get(1), row.getText().toString());
        row.performClick();
        // The picker returns RESULT_CANCELED even after a pick, and the chosen text travels in the
        // "wynik" extra.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(cities).getResultCode());
        assertEquals(cityList.get(1), shadowOf(cities).getResultIntent().getStringExtra("wynik"));
    }

    private static WybierzMiasto open(String coWybieram) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WybierzMiasto.class);
        // A null argument leaves the extra out entirely, which is the city case.
        if (coWybieram != null) intent.putExtra("cowybieram", coWybieram);
        // setup() takes the activity through create, start and resume, so the list is filled
        // before it is read.
        return Robolectric.buildActivity(WybierzMiasto.class, intent).setup().get();
    }

    private static List<String> entries(WybierzMiasto picker) {
        ListAdapter adapter = ((ListView) picker.findViewById(R.id.lista_miast)).getAdapter();
        List<String> entries = new ArrayList<>();
        // The cast expects every adapter item to be a String.
        for (int i = 0; i < adapter.getCount(); i++) entries.add((String) adapter.getItem(i));
        return entries;
    }

    private static List<String> sorted(Context context, int arrayId) {
        String[] entries = context.getResources().getStringArray(arrayId);
        // List equality is order-sensitive, so the test only passes if the picker orders its
        // entries the same way as Arrays.sort, which uses natural String order.
        Arrays.sort(entries);
        return Arrays.asList(entries);
    }
}
