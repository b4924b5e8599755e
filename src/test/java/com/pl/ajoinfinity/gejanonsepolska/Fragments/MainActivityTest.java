/*
 * Smoke tests for the launcher activity. One checks that the tab layout shows exactly three titles
 * and that the login button is visible when nobody is signed in. The other checks that a Czech
 * network country code selects the database prefix that MainActivity exposes.
 */
package com.pl.ajoinfinity.gejanonsepolska.Fragments;

import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.pl.ajoinfinity.gejanonsepolska.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void launcherOpensWithItsThreeTabs() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        TabLayout tabs = activity.findViewById(R.id.tab_layout);
        List<String> titles = new ArrayList<>();
        // The titles are collected depth-first, so the expected list is both the tab order and the
        // count of TextViews found under the tab layout.
        collectTexts(tabs, titles);
        assertEquals(List.of("Anonse", "Szukaj", "Moje anonse"), titles);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.loginButton).getVisibility());
    }

    @Test
    public void onACzechNetworkAdsAreReadUnderTheCzechPrefix() {
        // The country code must be set on the telephony shadow before setup, because the prefix is
        // read after the activity is built.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class)).setNetworkCountryIso("cz");
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals("czech_", MainActivity.Companion.getFbPrefix());
    }

    /**
     * A pre-order walk that collects the text of every TextView in the subtree, in layout order.
     */
    private static void collectTexts(View view, List<String> texts) {
        if (view instanceof TextView) texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
