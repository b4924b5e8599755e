/*
 * Told when an interstitial flow ends: ad dismissed, failed to show, or not shown.
 */
package app.ads;

public interface InterstitialCloseListener {
    void onDismissed();
}
