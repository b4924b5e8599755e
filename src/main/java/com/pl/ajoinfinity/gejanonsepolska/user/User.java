/*
 * Holds the profile fields shared by listings and user records and maps them to Realtime Database
 * paths. getDatabaseReferenceString picks a DatabasePaths builder for each ReferenceType, keyed by
 * uid, and the reference helpers attach that path to a given root. Writes serialize the whole
 * object with setValue. Every path lookup and write depends on uid, which init_uid copies from the
 * signed-in Firebase user.
 */
package com.pl.ajoinfinity.gejanonsepolska.user;

import androidx.annotation.Keep;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import logging.Logger;

import java.io.Serializable;

import database.DatabasePaths;

@Keep
public class User implements Serializable {

    static final String TAG = "User";
    public String uid;
    public String email;
    public int wiek;
    public String imie;
    public String telefon;
    public String region;
    public String miasto;

    public User() {
    }

    public User(String uid, String imie, int wiek, String email, String telefon, String region, String miasto) {

        this.uid = uid;
        this.imie = imie;
        this.wiek = wiek;
        this.email = email;
        this.telefon = telefon;
        this.region = region;
        this.miasto = miasto;

    }

    public void setImie(String imie) {
        this.imie = imie;
    }

    public void setWiek (int wiek) {
        this.wiek = wiek;
    }
    public void setEmail(String email) {
        this.email = email;
    }
    public void setTelefon(String telefon) {
        this.telefon = telefon;
    }
    public void setRegion (String region) {
        this.region = region;
    }
    public void setMiasto(String miasto) {
        this.miasto = miasto;
    }

    public String getEmail() {
        return email;
    }

    public int getWiek() {
        return wiek;
    }

    public String getImie() {
        return imie;
    }

    public String getMiasto() {
        return miasto;
    }

    public String getRegion() {
        return region;
    }

    public String getTelefon() {
        return telefon;
    }

    /**
     * Leaves uid unchanged when no one is signed in.
     */
    public void init_uid(FirebaseAuth firebaseAuth) { if(firebaseAuth.getCurrentUser() != null) this.uid = firebaseAuth.getCurrentUser().getUid();}

    /**
     * Skipped entirely while uid is null. Otherwise the whole object replaces the stored user
     * node.
     */
    public void sendUserInfo() {

        if(uid != null) {
            getUserDatabaseReference(FirebaseDatabase.getInstance().getReference()).setValue(this);
        }


    }

    /**
     * Passes on whatever getDatabaseReferenceString returns, which is null when uid is unset.
     */
    public DatabaseReference getUserDatabaseReference(DatabaseReference mDatabase) {
        Logger.log(TAG, "getUserDatabaseReference: mDatabase: " + mDatabase);
        return mDatabase.child(getDatabaseReferenceString(ReferenceType.USER));
    }
    DatabaseReference getLastAnonsDataDatabaseReference(DatabaseReference mDatabase) {
        return mDatabase.child(getDatabaseReferenceString(ReferenceType.USER_LAST_ANONS));
    }

    public DatabaseReference getUserAnonseListDatabaseReference(DatabaseReference mDatabase) {
        Logger.log(TAG, "getUserDatabaseReference: mDatabase: " + mDatabase);
        return mDatabase.child(getDatabaseReferenceString(ReferenceType.USER_ANONSE_LIST));
    }

    public enum ReferenceType {
        USER,
        USER_ANONSE_LIST,
        USER_LAST_ANONS
    }

    /**
     * Each ReferenceType maps to its own DatabasePaths builder, and all of them are keyed by uid.
     */
    public String getDatabaseReferenceString(ReferenceType referenceType) {

        // Without a uid there is no path to build, so callers must check for null.
        if(this.uid == null) return null;


        switch(referenceType) {
            case USER_ANONSE_LIST:
                return DatabasePaths.INSTANCE.userAnonseListPath( uid );
            case USER:
                return DatabasePaths.INSTANCE.userPath( uid );
            case USER_LAST_ANONS:
                return DatabasePaths.INSTANCE.userLastAnonsPath( uid );
            default:
                Logger.logError(TAG, "getDatabaseReferenceString: DBRT not correct. DBRT: " + referenceType);
                return null;
        }

    }

    /**
     * Returns a boxed Boolean.
     */
    public Boolean uid_not_null() {
        return uid != null;
    }
}
