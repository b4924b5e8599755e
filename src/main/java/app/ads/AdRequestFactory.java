/*
 * Builds a fresh default AdMob AdRequest on every call; AdsManager creates one factory and passes
 * it to both the banner loader and the interstitial manager, and each load calls buildRequest. The
 * Companion has no members.
 */
package app.ads;

import com.google.android.gms.ads.AdRequest;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class AdRequestFactory {
	public static final Companion Companion = new Companion(null);

	public final AdRequest buildRequest() {
		AdRequest request = new AdRequest.Builder().build();
		Intrinsics.checkNotNullExpressionValue(request, "build(...)");
		return request;
	}

	public static final class Companion {
		private Companion() {
		}

		public Companion(DefaultConstructorMarker marker) {
			this();
		}
	}
}
