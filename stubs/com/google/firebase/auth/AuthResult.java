// Stand-in for Firebase Auth's AuthResult (not served by Maven Central): the result of a
// successful sign-in, link or unlink.
package com.google.firebase.auth;

public interface AuthResult {
    FirebaseUser getUser();
}
