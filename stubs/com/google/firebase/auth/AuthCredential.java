// Stand-in for Firebase Auth's AuthCredential (not served by Maven Central): a proof of identity
// from one sign-in provider.
package com.google.firebase.auth;

public abstract class AuthCredential {
    AuthCredential() {
    }

    public abstract String getProvider();
}
