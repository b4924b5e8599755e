// Stand-in for Firebase Realtime Database's DatabaseException (not served by Maven Central): thrown for
// bad paths and values, and the exception of a write that the rules refuse.
package com.google.firebase.database;

public class DatabaseException extends RuntimeException {
    public DatabaseException(String message) {
        super(message);
    }

    public DatabaseException(String message, Throwable cause) {
        super(message, cause);
    }
}
