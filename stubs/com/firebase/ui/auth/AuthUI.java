// Stand-in for FirebaseUI's AuthUI (not served by Maven Central). The sign-in intent opens
// SignInStandInActivity, a plain screen that signs in by e-mail through the FirebaseAuth stand-in.
// delete removes the signed-in account (or fails as FirebaseUser.delete does) and signs out.
package com.firebase.ui.auth;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseException;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import java.util.List;

public class AuthUI {
    private AuthUI() {
    }

    public static AuthUI getInstance() {
        return FirebaseApp.getInstance().service(AuthUI.class, AuthUI::new);
    }

    public SignInIntentBuilder createSignInIntentBuilder() {
        return new SignInIntentBuilder();
    }

    public Task<Void> delete(Context context) {
        FirebaseAuth auth = FirebaseAuth.getInstance();
        FirebaseUser user = auth.getCurrentUser();
        if (user == null) {
            // This gives a plain FirebaseException; the real AuthUI fails with
            // FirebaseAuthInvalidUserException.
            return Tasks.forException(new FirebaseException("No currently signed in user."));
        }
        // FirebaseUser.delete signs out once the account is gone.
        return user.delete();
    }

    public static final class IdpConfig {
        private final String providerId;

        private IdpConfig(String providerId) {
            this.providerId = providerId;
        }

        @Override
        public String toString() {
            return providerId;
        }

        public static final class EmailBuilder {
            public IdpConfig build() {
                return new IdpConfig("password");
            }
        }

        public static final class GoogleBuilder {
            public IdpConfig build() {
                return new IdpConfig("google.com");
            }
        }
    }

    public final class SignInIntentBuilder {
        private String privacyPolicyUrl;

        private SignInIntentBuilder() {
        }

        /** The stand-in screen offers e-mail sign-in whatever the providers are. */
        public SignInIntentBuilder setAvailableProviders(List<IdpConfig> idpConfigs) {
            // Duplicate providers pass here; the real builder throws IllegalArgumentException for
            // them.
            if (idpConfigs.isEmpty()) throw new IllegalArgumentException("Must specify at least one provider");
            return this;
        }

        public SignInIntentBuilder setPrivacyPolicyUrl(String url) {
            privacyPolicyUrl = url;
            return this;
        }

        public Intent build() {
            Context context = FirebaseApp.getInstance().getApplicationContext();
            return new Intent(context, SignInStandInActivity.class)
                    .putExtra(SignInStandInActivity.EXTRA_PRIVACY_POLICY_URL, privacyPolicyUrl);
        }
    }
}
