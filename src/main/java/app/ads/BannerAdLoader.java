/*
 * Loads a banner into one AdView using a request from the shared AdRequestFactory. AdsManager
 * registers it through waitForConsentAndLoadAd, so loadAd runs each time the consent status
 * observer finds ads allowed, and the same view may be loaded several times. The Companion has no
 * members.
 */
package app.ads;

import android.util.Log;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class BannerAdLoader implements AdLoader {
    public static final Companion Companion = new Companion(null);
    private final AdView adView;
    private final AdRequestFactory adRequestProvider;

    public BannerAdLoader(AdView mAdView, AdRequestFactory adRequestProvider) {
        Intrinsics.checkNotNullParameter(mAdView, "mAdView");
        Intrinsics.checkNotNullParameter(adRequestProvider, "adRequestProvider");
        this.adView = mAdView;
        this.adRequestProvider = adRequestProvider;
    }

    @Override
    public void loadAd() {
        Log.d("Reklama - Banner", "loadAd");
        // A new request is built on every call, so each repeated consent update starts a new load
        // on the same view.
        AdRequest adRequest = adRequestProvider.buildRequest();
        adView.loadAd(adRequest);
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
