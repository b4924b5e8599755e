/*
 * Gates interstitial display on two values kept in the "reklama" SharedPreferences file: a count
 * of user actions and the time of the last ad. recordUserAction raises the count, and
 * recordAdShown stores the current time and resets the count. shouldShowAd reads both values and
 * allows an ad only after at least three actions and more than two minutes since the stored time.
 */
package app.ads;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

/** Centralizes the ad frequency rules implemented by reklama. */
public abstract class AdFrequencyLimiter {
	/**
	 * Cache of the stored time; shouldShowAd reloads it from preferences on every call, so the
	 * stored value decides, not this field.
	 */
	private static long lastAdTime;

	static boolean shouldShowAd(Context context) {
		SharedPreferences preferences = context.getSharedPreferences("reklama", Context.MODE_PRIVATE);
		lastAdTime = preferences.getLong("czas_ostatniej_reklamy", 0L);
		Log.d("Reklama - Reklama", "czy_pokazac_reklame: czas ostatniej reklamy: " + lastAdTime);
		Log.d("Reklama - Reklama", "czy_pokazac_reklame: czas teraz: " + System.currentTimeMillis());
		// Example: with a count of 3 and a stored time of 0, as on first use, the result is true
		// because far more than 120000 ms have passed; with a count of 2 it is false whatever the
		// time.
		boolean shouldShow = preferences.getLong("number_of_user_actions", 0L) >= 3L && System.currentTimeMillis() - lastAdTime > 120000L;
		if (shouldShow) {
			Log.d("Reklama - Reklama", "czy_pokazac_reklame: true");
			return true;
		}

		Log.d("Reklama - Reklama", "czy_pokazac_reklame: false");
		return false;
	}

	static void recordAdShown(Context context) {
		SharedPreferences preferences = context.getSharedPreferences("reklama", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		lastAdTime = System.currentTimeMillis();
		editor.putLong("czas_ostatniej_reklamy", lastAdTime);
		// Resetting the count here means the next ad waits for three new actions.
		editor.putLong("number_of_user_actions", 0L);
		Log.d("Reklama - Reklama", "reklama_zostala_pokazana: czas ostatniej reklamy: " + lastAdTime);
		editor.apply();
	}

	public static void recordUserAction(Context context) {
		SharedPreferences preferences = context.getSharedPreferences("reklama", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		// A missing key reads as 0, so the first call stores 1.
		long actionCount = preferences.getLong("number_of_user_actions", 0L) + 1L;
		editor.putLong("number_of_user_actions", actionCount);
		Log.d("Reklama - Reklama", "user_action_performed: " + actionCount);
		editor.apply();
	}
}
