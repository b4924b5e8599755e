// Stand-in for Firebase Realtime Database's DatabaseError (not served by Maven Central): the error a
// cancelled listener receives.
package com.google.firebase.database;

public class DatabaseError {
    public static final int PERMISSION_DENIED = -3;

    private final int code;
    private final String message;

    private DatabaseError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public static DatabaseError fromCode(int code) {
        // An unknown code gets a generic message here; Firebase throws IllegalArgumentException.
        return new DatabaseError(code, code == PERMISSION_DENIED ? "Permission denied" : "Error code " + code);
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "DatabaseError: " + message;
    }
}
