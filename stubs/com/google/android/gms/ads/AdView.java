// Stand-in for Google Mobile Ads' AdView (not served by Maven Central): a banner view usable in
// layouts. Ads are not served: loadAd shows, later on the main thread, a plain placeholder (the
// word "Ad" on a grey background).
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class AdView extends FrameLayout {
    private static final int BANNER_HEIGHT_DP = 50;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Ignores the request; the SDK needs ad size and unit id first.
     */
    public void loadAd(AdRequest adRequest) {
        new Handler(Looper.getMainLooper()).post(this::showPlaceholder);
    }

    private void showPlaceholder() {
        TextView placeholder = new TextView(getContext());
        placeholder.setText("Ad");
        placeholder.setGravity(Gravity.CENTER);
        placeholder.setBackgroundColor(Color.GRAY);
        int height = Math.round(BANNER_HEIGHT_DP * getResources().getDisplayMetrics().density);
        removeAllViews();
        addView(placeholder, new LayoutParams(LayoutParams.MATCH_PARENT, height));
    }
}
