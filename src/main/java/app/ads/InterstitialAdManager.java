/*
 * Loads and shows one interstitial at a time for a fixed ad unit. loadAd schedules a load ten
 * seconds later on the main looper unless an ad is already loaded or loading.
 * InterstitialLoadCallback stores the result and clears the loading flag through the static
 * accessors, and InterstitialContentCallback clears the ad once it is shown and starts the next
 * load. showAd stores the caller's listener and shows the ad only when AdFrequencyLimiter allows
 * it and an ad is loaded; otherwise it requests a load and calls the listener at once.
 */
package app.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.ads.interstitial.InterstitialAd;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class InterstitialAdManager implements AdLoader {
    public static final Companion Companion = new Companion(null);
    /**
     * Non-null only while a loaded ad waits to be shown; isAdLoaded tests it.
     */
    private InterstitialAd interstitialAd;
    /**
     * Replaced on every showAd call, even with null.
     */
    private InterstitialCloseListener callback;
    /**
     * True from loadAd until the load callback reports success or failure, which blocks duplicate
     * loads in between.
     */
    private boolean loading;
    private final Activity activity;
    private final AdRequestFactory adRequestProvider;
    private final String adUnitId;

    public InterstitialAdManager(Activity activity, AdRequestFactory adRequestProvider, String interstitialAdUnitID) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(adRequestProvider, "adRequestProvider");
        Intrinsics.checkNotNullParameter(interstitialAdUnitID, "interstitialAdUnitID");
        this.activity = activity;
        this.adRequestProvider = adRequestProvider;
        this.adUnitId = interstitialAdUnitID;
    }

    private final void showAdIfReady() {
        if (AdFrequencyLimiter.shouldShowAd(activity) && isAdLoaded()) {
            InterstitialAd ad = interstitialAd;
            Intrinsics.checkNotNull(ad);
            // The listener is reached later, through InterstitialContentCallback, when the ad
            // closes or fails to show.
            ad.show(activity);
        } else {
            Log.d("Reklama - Interstitial", "Not showing ad because czyPokazać = false or is not loaded.");
            // When no ad is shown, a load is requested and the listener is told right away, so the
            // caller is not left waiting.
            loadAd();
            notifyCallback();
        }
    }

    /**
     * The static accessors below give the callback classes access to this manager's private state.
     */
    public static final void notifyDismissed(InterstitialAdManager manager) {
        manager.notifyCallback();
    }

    public static final Activity getActivity(InterstitialAdManager manager) {
        return manager.activity;
    }

    public static final InterstitialAd getInterstitialAd(InterstitialAdManager manager) {
        return manager.interstitialAd;
    }

    public static final void setLoading(InterstitialAdManager manager, boolean loading) {
        manager.loading = loading;
    }

    public static final void setInterstitialAd(InterstitialAdManager manager, InterstitialAd interstitialAd) {
        manager.interstitialAd = interstitialAd;
    }

    private final void notifyCallback() {
        InterstitialCloseListener listener = callback;
        if (listener != null) {
            listener.onDismissed();
        }
    }

    private static final void startLoading(InterstitialAdManager manager) {
        Intrinsics.checkNotNullParameter(manager, "manager");
        Log.d("Reklama - Interstitial", "Loading ad");
        // The result arrives in InterstitialLoadCallback.
        InterstitialAd.load(manager.activity, manager.adUnitId, manager.adRequestProvider.buildRequest(), new InterstitialLoadCallback(manager));
    }

    @Override
    public void loadAd() {
        Log.d("Reklama - Interstitial", "loadAd");
        // The non-short-circuit | evaluates both sides, which only read fields here; if either is
        // true, the load is skipped.
        if (loading | isAdLoaded()) {
            Log.d("Reklama - Interstitial", "Already loaded or loading.");
            return;
        }
        Log.d("Reklama - Interstitial", "Loading ad in 10 seconds.");
        loading = true;
        // Posting to the main looper runs startLoading on the main thread, whichever thread called
        // loadAd.
        new Handler(Looper.getMainLooper()).postDelayed(() -> startLoading(this), 10000L);
    }

    public final boolean isAdLoaded() {
        return interstitialAd != null;
    }

    public final void showAd(InterstitialCloseListener callback) {
        this.callback = callback;
        showAdIfReady();
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
