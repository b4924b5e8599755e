/*
 * Checks that Anons.sendAnons writes an ad under its user, as last_anons, to admin_anonse with
 * status "u" and to the country-prefixed listing, and that publish_anons then fills every path the
 * list reads with status "p". read fetches one value and idles the main looper so the listener
 * runs.
 */
package com.pl.ajoinfinity.gejanonsepolska.user;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.anons.CountryUtils;
import app.anons.FilterSettings;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AnonsTest {

    @Test
    public void sendWritesEveryPathTheListReadsAndPublishFlagsThemAll() {
        Context app = RuntimeEnvironment.getApplication();
        // The name is given with surrounding spaces and is expected back trimmed, as "Adam".
        Anons ad = new Anons("u1", " Adam ", 30, "t", "", "", "K", "R", "M", false);
        ad.sendAnons(app);
        assertEquals("Adam", read("user/u1/anonse_list/" + ad.aid + "/imie"));
        assertEquals(ad.aid, read("user/u1/last_anons/aid"));
        assertEquals("u", read("admin_anonse/dowolny/dowolne/dowolna/" + ad.aid + "/PUBLISH_STATUS"));
        assertEquals("Adam", read(CountryUtils.getFbPrefix(app) + "anonse/R/dowolne/K/" + ad.aid + "/imie"));

        ad.publish_anons(app);
        FilterSettings filter = new FilterSettings(Robolectric.buildActivity(Activity.class).get());
        // Eight combinations, each of region, city and category either empty or set, for example
        // region "R", city "" and category "K". Each is turned into a path by
        // getAnonsListDatabaseReferencesString, and that path must hold the ad.
        for (String region : new String[]{"", "R"}) for (String city : new String[]{"", "M"}) for (String category : new String[]{"", "K"}) {
            filter.region = region;
            filter.city = city;
            filter.category = category;
            String path = Anons.getAnonsListDatabaseReferencesString(CountryUtils.getFbPrefix(app), filter) + ad.aid;
            // The path serves as the assert message, so a failure names the combination.
            assertEquals(path, "Adam", read(path + "/imie"));
            assertEquals(path, "p", read(path + "/PUBLISH_STATUS"));
        }
    }

    private static Object read(String path) {
        DataSnapshot[] result = new DataSnapshot[1];
        FirebaseDatabase.getInstance().getReference().child(path).get().addOnSuccessListener(s -> result[0] = s);
        shadowOf(Looper.getMainLooper()).idle();
        // Throws a NullPointerException if the success listener did not run during idle.
        return result[0].getValue();
    }
}
