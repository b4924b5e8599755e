// Stand-in for Firebase's FirebaseAnalytics (not served by Maven Central): the app only holds an
// instance; nothing is recorded.
package com.google.firebase.analytics;

import android.content.Context;

import com.google.firebase.FirebaseApp;

public final class FirebaseAnalytics {
    private FirebaseAnalytics() {
    }

    public static FirebaseAnalytics getInstance(Context context) {
        return FirebaseApp.initializeApp(context).service(FirebaseAnalytics.class, FirebaseAnalytics::new);
    }
}
