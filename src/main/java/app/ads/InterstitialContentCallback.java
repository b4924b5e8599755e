/*
 * Receives the full-screen events of a loaded interstitial and reports them to its
 * InterstitialAdManager. When the ad shows, it clears the stored ad, records the display for the
 * frequency limit and starts the next load. Dismissal records the time again and notifies the
 * close listener; a failure to show only notifies the listener.
 */
package app.ads;

import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

import kotlin.jvm.internal.Intrinsics;

public final class InterstitialContentCallback extends FullScreenContentCallback {
    final InterstitialAdManager manager;

    InterstitialContentCallback(InterstitialAdManager manager) {
        this.manager = manager;
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        Log.d("Reklama - Interstitial", "The ad was dismissed.");
        // Recording again at dismissal makes the two-minute gap count from when the ad closed.
        AdFrequencyLimiter.recordAdShown(InterstitialAdManager.getActivity(manager));
        InterstitialAdManager.notifyDismissed(manager);
    }

    @Override
    public void onAdFailedToShowFullScreenContent(AdError adError) {
        Intrinsics.checkNotNullParameter(adError, "adError");
        Log.d("Reklama - Interstitial", "The ad failed to show.");
        InterstitialAdManager.notifyDismissed(manager);
    }

    @Override
    public void onAdShowedFullScreenContent() {
        // The ad is cleared first so isAdLoaded is false and the loadAd call below is not skipped.
        InterstitialAdManager.setInterstitialAd(manager, null);
        Log.d("Reklama - Interstitial", "The ad was shown.");
        AdFrequencyLimiter.recordAdShown(InterstitialAdManager.getActivity(manager));
        manager.loadAd();
    }
}
