// Stand-in for Firebase Auth's FirebaseUser (not served by Maven Central): the signed-in account;
// its operations are carried out by the FirebaseAuth stand-in and complete as Tasks.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;

public class FirebaseUser {
    private final FirebaseAuth auth;
    private final String uid;
    private final String email;

    FirebaseUser(FirebaseAuth auth, String uid, String email) {
        this.auth = auth;
        this.uid = uid;
        this.email = email;
    }

    public String getUid() {
        return uid;
    }

    public String getEmail() {
        return email;
    }

    public Task<AuthResult> linkWithCredential(AuthCredential credential) {
        return auth.link(this, credential);
    }

    public Task<AuthResult> unlink(String provider) {
        return auth.unlink(this, provider);
    }

    public Task<Void> delete() {
        return auth.delete(this);
    }
}
