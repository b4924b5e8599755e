/*
 * Creates the first database record for the signed-in account. The companion reads the current
 * Firebase user and fills uid and email. It then writes the record at the path DatabasePaths gives
 * for a new user. Nothing is written when no one is signed in.
 */
package com.pl.ajoinfinity.gejanonsepolska.user;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import logging.Logger;

import database.DatabasePaths;

public final class NewUserRegistrar extends User {

    public static final class Companion {
        private Companion() {
        }

        /**
         * Reads the current user once for the null check and once more inside init_uid.
         */
        public final void createNewUser() {
            Logger.INSTANCE.log("User", "New User");

            NewUserRegistrar newUser = new NewUserRegistrar();
            FirebaseAuth firebaseAuth = FirebaseAuth.getInstance();

            FirebaseUser user = firebaseAuth.getCurrentUser();
            // Without a signed-in user the method returns quietly and nothing is stored.
            if (user != null) {
                newUser.init_uid(firebaseAuth);
                newUser.email = user.getEmail();

                newUser.writeUserRecord();
            }
        }
    }
    public static final Companion companion = new Companion();

    private final long creationTime;

    public NewUserRegistrar() {
        // Set once when the object is built, so it marks when the registration object was made.
        creationTime = System.currentTimeMillis();
    }

    private void writeUserRecord() {
        if ( uid != null) {
            DatabaseReference databaseRef = FirebaseDatabase.getInstance().getReference();

            String pathString = DatabasePaths.INSTANCE.newUserPath(uid);

            DatabaseReference dbRef = databaseRef.child(pathString);

            FirebaseUser firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
            // The email is read again from the auth user right before writing, replacing whatever
            // was set before.
            if ( firebaseUser != null ) email = firebaseUser.getEmail();

            dbRef.setValue(this);
        }
    }
}
