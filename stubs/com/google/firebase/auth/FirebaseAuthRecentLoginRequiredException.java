// Stand-in for Firebase Auth's FirebaseAuthRecentLoginRequiredException (not served by Maven
// Central): a sensitive operation such as delete needs a recent sign-in.
package com.google.firebase.auth;

import com.google.firebase.FirebaseException;

public class FirebaseAuthRecentLoginRequiredException extends FirebaseException {
    public FirebaseAuthRecentLoginRequiredException(String message) {
        super(message);
    }
}
