// Stand-in for Firebase's FirebaseException (not served by Maven Central): the base of the
// errors the Firebase stand-ins report.
package com.google.firebase;

public class FirebaseException extends Exception {
    public FirebaseException(String message) {
        // Empty messages are accepted here; Firebase rejects an empty message.
        super(message);
    }
}
