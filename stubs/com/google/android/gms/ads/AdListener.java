// Stand-in for Google Mobile Ads' AdListener (not served by Maven Central): events of a banner
// AdView; every method does nothing unless overridden.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }
}
