// Stand-in for FirebaseUI's sign-in screen (not served by Maven Central): an e-mail field and a
// "Sign in" button, built in code. A new e-mail makes a new account, a known one signs that
// account in; the screen returns RESULT_OK with an IdpResponse. Back returns RESULT_CANCELED.
package com.firebase.ui.auth;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.util.Patterns;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;

public class SignInStandInActivity extends Activity {
    static final String EXTRA_PRIVACY_POLICY_URL = "extra_privacy_policy_url";

    private EditText emailField;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(padding, padding, padding, padding);

        emailField = new EditText(this);
        emailField.setHint("E-mail");
        emailField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        layout.addView(emailField);

        Button signIn = new Button(this);
        signIn.setText("Sign in");
        signIn.setOnClickListener(view -> signIn());
        layout.addView(signIn);

        String privacyPolicyUrl = getIntent().getStringExtra(EXTRA_PRIVACY_POLICY_URL);
        if (privacyPolicyUrl != null) {
            TextView privacy = new TextView(this);
            privacy.setText("Privacy policy: " + privacyPolicyUrl);
            layout.addView(privacy);
        }
        setContentView(layout);
    }

    private void signIn() {
        String email = emailField.getText().toString().trim();
        if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            emailField.setError("Enter a valid e-mail address");
            return;
        }
        // No password is asked; FirebaseUI's e-mail flow asks for one or sends a link.
        boolean isNewUser = FirebaseAuth.getInstance().signInWithEmail(email);
        IdpResponse response = new IdpResponse(FirebaseAuth.getInstance().getCurrentUser().getEmail(), isNewUser);
        setResult(RESULT_OK, new Intent().putExtra(IdpResponse.EXTRA, response));
        finish();
    }
}
