/*
 * Application class that is also the process-wide ViewModelStoreOwner, so the fragments'
 * AnonseViewModel lives as long as the process rather than one screen. The store is created lazily
 * on first request and then reused. onCreate configures the Firebase Realtime Database client once
 * per process.
 */
package com.pl.ajoinfinity.gejanonsepolska;

import android.util.Log;

import androidx.lifecycle.ViewModelStore;
import androidx.lifecycle.ViewModelStoreOwner;

import com.ajoinfinity.lib.ads.adsmanager.AdsApp;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Logger;

import kotlin.Lazy;
import kotlin.LazyKt;

public final class App extends AdsApp implements ViewModelStoreOwner {
    /**
     * Built on the first getViewModelStore call; later calls return that same store.
     */
    private final Lazy viewModelStoreLazy;

    /**
     * Static, so it covers the process rather than this instance. It stays false if any Firebase
     * call below throws, and the failure is swallowed.
     */
    private static boolean initialized;

    public App() {
        this.viewModelStoreLazy = LazyKt.lazy(App::createViewModelStore);
    }


    private static final ViewModelStore createViewModelStore() {
        return new ViewModelStore();
    }

    private final ViewModelStore getAppViewModelStore() {
        return (ViewModelStore) this.viewModelStoreLazy.getValue();
    }

    @Override
    public ViewModelStore getViewModelStore() {
        return this.getAppViewModelStore();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(getLogTag(), "Initializing app from PID: " + android.os.Process.myPid());

        if (!initialized) {
            try {
                // Persistence and cache settings must be applied before any other use of the
                // database instance, so this block runs first in onCreate.
                FirebaseDatabase.getInstance().setLogLevel(Logger.Level.NONE);
                FirebaseDatabase.getInstance().setPersistenceEnabled(true);
                // 100000000 bytes is 100 MB of on-disk cache.
                FirebaseDatabase.getInstance().setPersistenceCacheSizeBytes(100000000L);
                initialized = true;
            } catch (Exception ignored) {
            }
        }
    }
}
