// Stand-in for Firebase Auth's FirebaseAuth (not served by Maven Central). Accounts and the
// signed-in user live in the application's SharedPreferences, so the user stays signed in across
// activity restarts. Accounts are made by FirebaseUI's stand-in sign-in screen (signInWithEmail).
// A sign-in older than 5 minutes is not recent: deleting the account then fails with
// FirebaseAuthRecentLoginRequiredException, as the real service does.
package com.google.firebase.auth;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseException;

import java.security.SecureRandom;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

public class FirebaseAuth {
    private static final String PREFERENCES = "com.google.firebase.auth.standin";
    private static final String CURRENT_UID = "current_uid";
    private static final String SIGN_IN_TIME = "sign_in_time";
    private static final long RECENT_LOGIN_MILLIS = 5 * 60 * 1000L;
    private static final String UID_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";

    private final SharedPreferences preferences;
    private final SecureRandom random = new SecureRandom();
    private FirebaseUser currentUser;

    private FirebaseAuth(Context context) {
        preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    public static FirebaseAuth getInstance() {
        FirebaseApp app = FirebaseApp.getInstance();
        return app.service(FirebaseAuth.class, () -> new FirebaseAuth(app.getApplicationContext()));
    }

    public synchronized FirebaseUser getCurrentUser() {
        String uid = preferences.getString(CURRENT_UID, null);
        if (uid == null) {
            currentUser = null;
        } else if (currentUser == null || !currentUser.getUid().equals(uid)) {
            currentUser = new FirebaseUser(this, uid, preferences.getString(emailKey(uid), null));
        }
        return currentUser;
    }

    public synchronized void signOut() {
        preferences.edit().remove(CURRENT_UID).remove(SIGN_IN_TIME).apply();
        currentUser = null;
    }

    /**
     * Stand-in only, for FirebaseUI's stand-in sign-in screen: signs in the account of this e-mail,
     * making a new one when the e-mail is not known. Returns whether a new account was made.
     */
    public synchronized boolean signInWithEmail(String email) {
        String normalized = email.trim().toLowerCase(Locale.ROOT);
        String uid = preferences.getString(accountKey(normalized), null);
        boolean isNew = uid == null;
        SharedPreferences.Editor editor = preferences.edit();
        if (isNew) {
            uid = newUid();
            Set<String> providers = new HashSet<>();
            providers.add("password");
            editor.putString(accountKey(normalized), uid)
                    .putString(emailKey(uid), normalized)
                    .putStringSet(providersKey(uid), providers);
        }
        editor.putString(CURRENT_UID, uid).putLong(SIGN_IN_TIME, System.currentTimeMillis()).apply();
        return isNew;
    }

    synchronized Task<AuthResult> link(FirebaseUser user, AuthCredential credential) {
        Set<String> providers = providers(user);
        if (providers == null) return Tasks.forException(userNotFound());
        if (providers.contains(credential.getProvider())) {
            return Tasks.forException(new FirebaseException("User has already been linked to the given provider."));
        }
        if (credential instanceof PhoneAuthCredential
                && !PhoneAuthProvider.getInstance().redeem((PhoneAuthCredential) credential)) {
            return Tasks.forException(new FirebaseException(
                    "The sms verification code used to create the phone auth credential is invalid."));
        }
        providers.add(credential.getProvider());
        preferences.edit().putStringSet(providersKey(user.getUid()), providers).apply();
        // The returned task has already completed, whereas the real service hands back a task that
        // completes later, after the server answers.
        return Tasks.forResult(() -> user);
    }

    synchronized Task<AuthResult> unlink(FirebaseUser user, String provider) {
        Set<String> providers = providers(user);
        if (providers == null) return Tasks.forException(userNotFound());
        if (!providers.remove(provider)) {
            return Tasks.forException(new FirebaseException("User was not linked to an account with the given provider."));
        }
        preferences.edit().putStringSet(providersKey(user.getUid()), providers).apply();
        return Tasks.forResult(() -> user);
    }

    synchronized Task<Void> delete(FirebaseUser user) {
        String uid = user.getUid();
        if (providers(user) == null) return Tasks.forException(userNotFound());
        boolean current = uid.equals(preferences.getString(CURRENT_UID, null));
        long signInTime = current ? preferences.getLong(SIGN_IN_TIME, 0L) : 0L;
        if (System.currentTimeMillis() - signInTime > RECENT_LOGIN_MILLIS) {
            return Tasks.forException(new FirebaseAuthRecentLoginRequiredException(
                    "This operation is sensitive and requires recent authentication. Log in again before retrying this request."));
        }
        preferences.edit()
                .remove(accountKey(preferences.getString(emailKey(uid), "")))
                .remove(emailKey(uid))
                .remove(providersKey(uid))
                .apply();
        signOut();
        return Tasks.forResult(null);
    }

    /** A copy of the user's providers, or null when the account no longer exists. */
    private Set<String> providers(FirebaseUser user) {
        Set<String> stored = preferences.getStringSet(providersKey(user.getUid()), null);
        return stored == null ? null : new HashSet<>(stored);
    }

    /**
     * This is a plain FirebaseException, whereas the real service reports a missing user record as
     * a FirebaseAuthInvalidUserException.
     */
    private static FirebaseException userNotFound() {
        return new FirebaseException("There is no user record corresponding to this identifier. The user may have been deleted.");
    }

    private String newUid() {
        StringBuilder uid = new StringBuilder();
        for (int i = 0; i < 28; i++) uid.append(UID_CHARS.charAt(random.nextInt(UID_CHARS.length())));
        return uid.toString();
    }

    private static String accountKey(String email) {
        return "account:" + email;
    }

    private static String emailKey(String uid) {
        return "email:" + uid;
    }

    private static String providersKey(String uid) {
        return "providers:" + uid;
    }
}
