/*
 * Tests FilterSettings.matches on ads built by ad(), and the round trip of every setting through
 * savePreferences into the "filter" preferences that a new FilterSettings reads back. With default
 * settings, an ad matches from age 18, and any place or category is accepted. A region of "POLSKA"
 * accepts region "R" but rejects "ZAGRANICA", and city, category and the photo flag each exclude
 * on their own.
 */
package app.anons;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.pl.ajoinfinity.gejanonsepolska.user.Anons;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FilterSettingsTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).get();
    private final FilterSettings filter = new FilterSettings(activity);

    /**
     * Only age, region, city and photo vary; the category is always "K", which is matched against
     * filter.category below.
     */
    private static Anons ad(int age, String region, String city, boolean photo) {
        return new Anons("u", "N", age, "t", "", "", "K", region, city, photo);
    }

    @Test
    public void matchesByPlaceCategoryInclusiveAgeRangeAndPhoto() {
        // The default lower bound is inclusive: 18 passes and 17 fails.
        assertTrue(filter.matches(ad(18, "R", "M", false)));
        assertFalse(filter.matches(ad(17, "R", "M", false)));
        filter.maxAge = 40;
        // 40 equals maxAge and passes, and 41 fails. Empty region and city still match because no
        // place filter is set yet.
        assertTrue(filter.matches(ad(40, "", "", false)));
        assertFalse(filter.matches(ad(41, "R", "M", false)));

        filter.category = "K";
        filter.city = "M";
        filter.region = "POLSKA";
        assertTrue(filter.matches(ad(20, "R", "M", false)));
        assertFalse(filter.matches(ad(20, "ZAGRANICA", "M", false)));
        assertFalse(filter.matches(ad(20, "R", "X", false)));
        // "X" differs from the ad's "K", so the ad that matched just before now fails.
        filter.category = "X";
        assertFalse(filter.matches(ad(20, "R", "M", false)));
        filter.category = "";
        filter.region = "R";
        filter.onlyWithPhoto = true;
        // With region "R" and onlyWithPhoto set, region "S" fails even with a photo, "R" without a
        // photo fails, and only "R" with a photo passes.
        assertFalse(filter.matches(ad(20, "S", "M", true)));
        assertFalse(filter.matches(ad(20, "R", "M", false)));
        assertTrue(filter.matches(ad(20, "R", "M", true)));
    }

    @Test
    public void savedSettingsAreReadBackUnderTheSameKeys() {
        filter.region = "mazowieckie";
        filter.city = "Warszawa";
        filter.category = "Randka";
        filter.minAge = 25;
        filter.maxAge = 40;
        filter.resultCount = 50;
        filter.onlyWithPhoto = true;
        filter.sortByAge = true;
        filter.savePreferences(activity);

        // A fresh instance loads its fields from the same preferences in its constructor.
        FilterSettings read = new FilterSettings(activity);
        assertEquals("mazowieckie Warszawa Randka 25 40 50",
                read.region + " " + read.city + " " + read.category + " " + read.minAge + " "
                        + read.maxAge + " " + read.resultCount);
        assertTrue(read.onlyWithPhoto && read.sortByAge);

        // The reward time is read from the key it is saved under, so a load and save keeps it.
        SharedPreferences prefs = activity.getSharedPreferences("filter", Context.MODE_PRIVATE);
        prefs.edit().putLong("FilterReward1000enabledTimestamp", 1234L).commit();
        // A fresh instance that loads and saves again must leave 1234 in place, not the 0 default
        // that the assertion reads when the key is missing.
        new FilterSettings(activity).savePreferences(activity);
        assertEquals(1234L, prefs.getLong("FilterReward1000enabledTimestamp", 0L));
    }
}
