/*
 * Writes the current profile fields, together with a creation time, at the user-info path that
 * DatabasePaths builds from the uid.
 */
package com.pl.ajoinfinity.gejanonsepolska.user;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import database.DatabasePaths;

public final class UserInfoUploader extends User {
    private final long creationTime;

    public UserInfoUploader() {
        creationTime = System.currentTimeMillis();
    }

    public final void uploadUserInfo() {
        DatabaseReference databaseRef = FirebaseDatabase.getInstance().getReference();

        // The path comes from uid, so uid must be set, for example with init_uid, before calling.
        String pathString = DatabasePaths.INSTANCE.userInfoPath(this.uid);

        DatabaseReference dbRef = databaseRef.child(pathString);

        dbRef.setValue(this);
    }
}
