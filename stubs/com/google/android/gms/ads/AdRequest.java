// Stand-in for Google Mobile Ads' AdRequest (not served by Maven Central): an ad request with
// default settings, made by its Builder.
package com.google.android.gms.ads;

public class AdRequest {
    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
