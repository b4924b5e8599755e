/*
 * Opens the app-private SharedPreferences file of the given name once, when constructed, and
 * returns that same instance to every caller who reads or edits it.
 */
package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The private shared preferences of the given name.
 */
public final class PreferenceSaver {
    private final SharedPreferences preferences;

    public PreferenceSaver(Context context, String name) {
        this.preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public final SharedPreferences getPreferences() {
        return preferences;
    }
}
