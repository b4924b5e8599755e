/*
 * Holds a user's profile fields and builds string paths under user/<uid>/ for the profile, the
 * user's anonse list and the last anons. sendUserInfo passes the object to the reference for
 * user/<uid>/userinfo, obtained through getUserDatabaseReference. Anons extends this class and
 * reuses getDatabaseReferenceString for its user-side paths.
 */
package com.pl.ajoinfinity.gejanonsepolska;

import android.support.annotation.Keep;
import android.util.Log;

import b.a.c.j.e;
import b.a.c.j.g;

import java.io.Serializable;

@Keep
@SuppressWarnings("Convert2Diamond")
public class User implements Serializable {
    private static final String TAG = "User";
    String uid, imie, email, telefon, region, miasto;
    int wiek;

    /**
     * The zanimto argument is stored as miasto, and zainteresowanie is not kept.
     */
    public User(String uid, String imie, int wiek, String email, String telefon, String zainteresowanie, String region, String zanimto) {
        this.uid = uid;
        this.imie = imie;
        this.wiek = wiek;
        this.email = email;
        this.telefon = telefon;
        this.region = region;
        this.miasto = zanimto;
    }

    /**
     * Paths depend only on uid: with uid "u1", USER_ANONSE_LIST gives "user/u1/anonse_list". A
     * null uid yields a "null" segment, which is why sendUserInfo and the Anons senders check uid
     * before building paths.
     */
    String getDatabaseReferenceString(ReferenceType referenceType) {
        String referenceString;
        switch (referenceType) {
            case USER:
                referenceString = "user" + "/" + uid + "/" + "userinfo";
                break;
            case USER_ANONSE_LIST:
                referenceString = "user" + "/" + uid + "/" + "anonse_list";
                break;
            case USER_LAST_ANONS:
                referenceString = "user" + "/" + uid + "/" + "last_anons";
                break;
            default:
                referenceString = null;
                Log.d(TAG, "getDatabaseReferenceString: DBRT not correct. DBRT: " + referenceType);
        }
        return referenceString;
    }

    public String getEmail() {
        return email;
    }

    public String getImie() {
        return imie;
    }

    @SuppressWarnings("unused")
    public String getMiasto() {
        return miasto;
    }

    @SuppressWarnings("unused")
    public String getRegion() {
        return region;
    }

    @SuppressWarnings("unused")
    public String getTelefon() {
        return telefon;
    }

    /**
     * Applies the USER path, user/<uid>/userinfo, to the given reference through b().
     */
    e getUserDatabaseReference(e databaseReference) {
        Log.d(TAG, "getUserDatabaseReference: mDatabase: " + databaseReference);
        return databaseReference.b(getDatabaseReferenceString(ReferenceType.USER));
   }

    @SuppressWarnings("unused")
    public int getWiek() {
        return wiek;
    }

   /**
    * Returns the reference this object was passed to, or null when uid is null or g.c().a() gives
    * null.
    */
   e sendUserInfo() {
       if (uid != null) {
           e mDatabase = g.c().a();
           if (mDatabase != null) {
               e userDatabaseReference = getUserDatabaseReference(mDatabase);
               userDatabaseReference.a(this);
               return userDatabaseReference;
           }
       }
        return null;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setImie(String imie) {
        this.imie = imie;
    }

    @SuppressWarnings("unused")
    public void setMiasto(String miasto) {
        this.miasto = miasto;
    }

    @SuppressWarnings("unused")
    public void setRegion(String region) {
        this.region = region;
    }

    @SuppressWarnings("unused")
    public void setTelefon(String telefon) {
        this.telefon = telefon;
    }

    @SuppressWarnings("unused")
    public void setWiek(int wiek) {
        this.wiek = wiek;
    }

    public User() {
        
    }

    enum ReferenceType {
        USER,
        USER_ANONSE_LIST,
        USER_LAST_ANONS
    }
}
