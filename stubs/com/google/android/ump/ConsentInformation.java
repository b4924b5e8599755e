// Stand-in for Google's UMP ConsentInformation (not served by Maven Central; a class here, an
// interface in the SDK). The consent status is kept in the application's SharedPreferences and
// starts UNKNOWN. An info update (answered later on the main thread) sets any status but OBTAINED
// from the Java system property `ump.consent.required`: "true" gives REQUIRED, anything else or
// absent gives NOT_REQUIRED. A consent form is available when the status is REQUIRED or OBTAINED.
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

public class ConsentInformation {
    public interface ConsentStatus {
        int UNKNOWN = 0;
        int NOT_REQUIRED = 1;
        int REQUIRED = 2;
        int OBTAINED = 3;
    }

    public interface OnConsentInfoUpdateSuccessListener {
        void onConsentInfoUpdateSuccess();
    }

    public interface OnConsentInfoUpdateFailureListener {
        void onConsentInfoUpdateFailure(FormError formError);
    }

    static final String REQUIRED_PROPERTY = "ump.consent.required";
    private static final String PREFERENCES = "com.google.android.ump.consent";
    private static final String STATUS_KEY = "consent_status";

    private final Context context;

    ConsentInformation(Context context) {
        this.context = context.getApplicationContext();
    }

    public int getConsentStatus() {
        return preferences(context).getInt(STATUS_KEY, ConsentStatus.UNKNOWN);
    }

    public boolean isConsentFormAvailable() {
        int status = getConsentStatus();
        return status == ConsentStatus.REQUIRED || status == ConsentStatus.OBTAINED;
    }

    /**
     * Activity, params and the failure listener are unused here; the real update asks a server and
     * can fail.
     */
    public void requestConsentInfoUpdate(
            Activity activity,
            ConsentRequestParameters params,
            OnConsentInfoUpdateSuccessListener onSuccess,
            OnConsentInfoUpdateFailureListener onFailure) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (getConsentStatus() != ConsentStatus.OBTAINED) {
                boolean required = "true".equals(System.getProperty(REQUIRED_PROPERTY));
                setConsentStatus(context, required ? ConsentStatus.REQUIRED : ConsentStatus.NOT_REQUIRED);
            }
            onSuccess.onConsentInfoUpdateSuccess();
        });
    }

    static void setConsentStatus(Context context, int status) {
        preferences(context).edit().putInt(STATUS_KEY, status).apply();
    }

    private static SharedPreferences preferences(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }
}
