package app.anons;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FilterSettingsTest {

    @Test
    public void savedSettingsAreReadBackUnderTheSameKeys() {
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        FilterSettings saved = new FilterSettings(activity);
        saved.region = "mazowieckie";
        saved.city = "Warszawa";
        saved.category = "Randka";
        saved.minAge = 25;
        saved.maxAge = 40;
        saved.resultCount = 50;
        saved.onlyWithPhoto = true;
        saved.sortByAge = true;
        saved.savePreferences(activity);

        FilterSettings read = new FilterSettings(activity);
        assertEquals("mazowieckie Warszawa Randka 25 40 50",
                read.region + " " + read.city + " " + read.category + " " + read.minAge + " "
                        + read.maxAge + " " + read.resultCount);
        assertTrue(read.onlyWithPhoto && read.sortByAge);

        // The reward time is read from the key it is saved under, so a load and save keeps it.
        SharedPreferences prefs = activity.getSharedPreferences("filter", Context.MODE_PRIVATE);
        prefs.edit().putLong("FilterReward1000enabledTimestamp", 1234L).commit();
        new FilterSettings(activity).savePreferences(activity);
        assertEquals(1234L, prefs.getLong("FilterReward1000enabledTimestamp", 0L));
    }
}
