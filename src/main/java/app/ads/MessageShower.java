package app.ads;

import android.app.Activity;

/** Minimal UI message hook used when ads workflows require a user-visible warning. */
public interface MessageShower {
	/**
	 * Shows a user-visible warning tied to the given activity.
	 */
	void showMessage(Activity activity, String message);
}
