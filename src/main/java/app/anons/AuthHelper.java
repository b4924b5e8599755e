package app.anons;

import android.app.Activity;

import com.firebase.ui.auth.AuthUI;
import com.google.firebase.auth.FirebaseAuth;

import logging.Logger;

import java.util.Arrays;

public abstract class AuthHelper {

    /**
     * Gets the current user id, or null if not logged in
     */

    public static String getUid() {
        FirebaseAuth auth = FirebaseAuth.getInstance();
        Logger.info("Login", "getUid: getUid");
        // A null current user means nobody is signed in; callers must check for the null return.
        if (auth.getCurrentUser() == null) {
            Logger.info("Login", "getUid: auth.getCurrentUser == null");
            return null;
        } else {
            return auth.getCurrentUser().getUid();
        }
    }

    public static void startLogin(Activity activity) {
        // The request code lets onActivityResult tell a normal sign in (123) apart from a sign in
        // after sign out (9000).
        startAuthFlow(activity, 123);
    }


    // Launch the FirebaseUI sign in flow with two identity providers and a privacy policy link
    private static void startAuthFlow(Activity activity, int request_code) {
        // The result comes back to the activity's onActivityResult with the given request code.
        activity.startActivityForResult(
                AuthUI.getInstance().createSignInIntentBuilder()
                        .setAvailableProviders(Arrays.asList(
                                new AuthUI.IdpConfig.EmailBuilder().build(),
                                new AuthUI.IdpConfig.GoogleBuilder().build()))
                        .setPrivacyPolicyUrl("https://app-maker.example/policies/privacy_policy.html")
                        .build(),
                request_code);
    }


    /**
     * Sign out and re-authenticate, using the startAuthFlow method to open FirebaseAuthUI
     */
    public static void signOutAndStartAuthFlow(Activity activity) {
        // Signing out first makes the sign in screen start without a signed in user.
        FirebaseAuth.getInstance().signOut();
        startAuthFlow(activity, 9000);
    }

    public static void signOutAndRecreate(Activity activity) {
        FirebaseAuth.getInstance().signOut();
        // Recreating the activity makes it rebuild its UI for the signed out state.
        activity.recreate();
    }
}
