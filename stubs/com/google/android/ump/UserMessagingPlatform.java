// Stand-in for Google's UMP UserMessagingPlatform (not served by Maven Central): gives the consent
// information of the application and loads, later on the main thread, a plain consent form; the
// load fails with a FormError when no form is available (status neither REQUIRED nor OBTAINED).
package com.google.android.ump;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class UserMessagingPlatform {
    public interface OnConsentFormLoadSuccessListener {
        void onConsentFormLoadSuccess(ConsentForm consentForm);
    }

    public interface OnConsentFormLoadFailureListener {
        void onConsentFormLoadFailure(FormError formError);
    }

    private static final int ERROR_INVALID_OPERATION = 3;

    private UserMessagingPlatform() {
    }

    public static ConsentInformation getConsentInformation(Context context) {
        return new ConsentInformation(context);
    }

    public static void loadConsentForm(
            Context context,
            OnConsentFormLoadSuccessListener onSuccess,
            OnConsentFormLoadFailureListener onFailure) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (getConsentInformation(context).isConsentFormAvailable()) {
                onSuccess.onConsentFormLoadSuccess(new ConsentForm(context));
            } else {
                onFailure.onConsentFormLoadFailure(new FormError(ERROR_INVALID_OPERATION, "No consent form is available."));
            }
        });
    }
}
