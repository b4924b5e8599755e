/*
 * Receives the outcome of an InterstitialAd.load started by InterstitialAdManager and writes it
 * back to that manager. Success stores the ad and failure clears it, and both clear the loading
 * flag so a later loadAd can run. A loaded ad gets an InterstitialContentCallback before it can be
 * shown.
 */
package app.ads;

import android.util.Log;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import kotlin.jvm.internal.Intrinsics;

public final class InterstitialLoadCallback extends InterstitialAdLoadCallback {
    final InterstitialAdManager manager;

    InterstitialLoadCallback(InterstitialAdManager manager) {
        this.manager = manager;
    }

    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) {
        Intrinsics.checkNotNullParameter(loadAdError, "loadAdError");
        InterstitialAdManager.setInterstitialAd(manager, null);
        // Nothing retries here; the next loadAd, for example from showAd when no ad is ready,
        // starts a new attempt.
        InterstitialAdManager.setLoading(manager, false);
        Log.d("Reklama - Interstitial", "onAdFailedToLoad" + loadAdError);
        super.onAdFailedToLoad(loadAdError);
    }

    @Override
    public void onAdLoaded(InterstitialAd interstitialAd) {
        Intrinsics.checkNotNullParameter(interstitialAd, "interstitialAd");
        InterstitialAdManager.setInterstitialAd(manager, interstitialAd);
        InterstitialAdManager.setLoading(manager, false);
        super.onAdLoaded(interstitialAd);
        Log.i("Reklama - Interstitial", "onAdLoaded");
        InterstitialAd ad = InterstitialAdManager.getInterstitialAd(manager);
        Intrinsics.checkNotNull(ad);
        // The content callback is attached at load time, so show and dismiss events from any later
        // show reach the manager.
        ad.setFullScreenContentCallback(new InterstitialContentCallback(manager));
    }
}
