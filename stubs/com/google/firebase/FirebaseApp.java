// Stand-in for Firebase's FirebaseApp (not served by Maven Central). It holds the application and
// the state of the other Firebase stand-ins (database, storage, sign-in), which lives as long as
// that application does, so a new application process starts with fresh services.
package com.google.firebase;

import android.app.ActivityThread;
import android.content.Context;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

public class FirebaseApp {
    private static FirebaseApp instance;

    private final Context context;
    private final Map<Class<?>, Object> services = new HashMap<>();

    private FirebaseApp(Context context) {
        this.context = context;
    }

    public static synchronized FirebaseApp initializeApp(Context context) {
        Context application = context.getApplicationContext();
        if (instance == null || instance.context != application) {
            instance = new FirebaseApp(application);
        }
        return instance;
    }

    /**
     * Initializes on demand here; the real getInstance throws IllegalStateException when no
     * default app exists.
     */
    public static synchronized FirebaseApp getInstance() {
        return initializeApp(ActivityThread.currentApplication());
    }

    public Context getApplicationContext() {
        return context;
    }

    /** The service of the given type that belongs to this app, made on first use. */
    @SuppressWarnings("unchecked")
    public synchronized <T> T service(Class<T> type, Supplier<T> create) {
        return (T) services.computeIfAbsent(type, key -> create.get());
    }
}
