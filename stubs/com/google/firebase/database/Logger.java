// Stand-in for Firebase Realtime Database's Logger (not served by Maven Central): only the log levels
// that FirebaseDatabase.setLogLevel takes.
package com.google.firebase.database;

public interface Logger {
    enum Level {
        DEBUG,
        INFO,
        WARN,
        ERROR,
        NONE
    }
}
