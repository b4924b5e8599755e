package startup;

import android.content.Context;

import com.google.firebase.FirebaseApp;

/**
 * Sets up Firebase before the first screen uses it.
 */
public final class AppStartup {
    private AppStartup() {
    }

    public static void initialize(Context context) {
        // Must run before the first FirebaseDatabase.getInstance call, which needs the default
        // app.
        FirebaseApp.initializeApp(context);
    }
}
