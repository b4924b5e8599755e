// Stand-in for Google's UMP ConsentForm (not served by Maven Central; a class here, an interface in
// the SDK). show opens a plain dialog "Consent" with the buttons "Consent" and "Do not consent";
// either answer records that the user answered (status OBTAINED) and then calls the dismissed
// listener with null. Like the real form, one form shows once: a second show reports a FormError.
package com.google.android.ump;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class ConsentForm {
    public interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError formError);
    }

    private static final int ERROR_INVALID_OPERATION = 3;

    private final Context context;
    private boolean shown;

    ConsentForm(Context context) {
        this.context = context.getApplicationContext();
    }

    public void show(Activity activity, OnConsentFormDismissedListener onDismissed) {
        if (shown) {
            FormError error = new FormError(ERROR_INVALID_OPERATION, "This consent form has already been shown.");
            new Handler(Looper.getMainLooper()).post(() -> onDismissed.onConsentFormDismissed(error));
            return;
        }
        shown = true;
        new AlertDialog.Builder(activity)
                .setTitle("Consent")
                .setMessage("May this app use your data to show personalised ads?")
                .setCancelable(false)
                .setPositiveButton("Consent", (dialog, which) -> answer(onDismissed))
                .setNegativeButton("Do not consent", (dialog, which) -> answer(onDismissed))
                .show();
    }

    private void answer(OnConsentFormDismissedListener onDismissed) {
        ConsentInformation.setConsentStatus(context, ConsentInformation.ConsentStatus.OBTAINED);
        onDismissed.onConsentFormDismissed(null);
    }
}
