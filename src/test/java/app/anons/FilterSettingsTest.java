package app.anons;

import android.app.Activity;

import com.pl.ajoinfinity.gejanonsepolska.user.Anons;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FilterSettingsTest {

    private final FilterSettings filter = new FilterSettings(Robolectric.buildActivity(Activity.class).get());

    private static Anons ad(int age, String region, String city, boolean photo) {
        return new Anons("u", "N", age, "t", "", "", "K", region, city, photo);
    }

    @Test
    public void matchesByPlaceCategoryInclusiveAgeRangeAndPhoto() {
        assertTrue(filter.matches(ad(18, "R", "M", false)));
        assertFalse(filter.matches(ad(17, "R", "M", false)));
        filter.maxAge = 40;
        assertTrue(filter.matches(ad(40, "", "", false)));
        assertFalse(filter.matches(ad(41, "R", "M", false)));

        filter.category = "K";
        filter.city = "M";
        filter.region = "POLSKA";
        assertTrue(filter.matches(ad(20, "R", "M", false)));
        assertFalse(filter.matches(ad(20, "ZAGRANICA", "M", false)));
        assertFalse(filter.matches(ad(20, "R", "X", false)));
        filter.category = "X";
        assertFalse(filter.matches(ad(20, "R", "M", false)));
        filter.category = "";
        filter.region = "R";
        filter.onlyWithPhoto = true;
        assertFalse(filter.matches(ad(20, "S", "M", true)));
        assertFalse(filter.matches(ad(20, "R", "M", false)));
        assertTrue(filter.matches(ad(20, "R", "M", true)));
    }
}
