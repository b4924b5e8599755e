/*
 * Reports whether the app runs in Firebase Test Lab by reading the "firebase.test.lab" system
 * setting once, at construction.
 */
package app.ads;

import android.app.Activity;
import android.provider.Settings;

import kotlin.jvm.internal.Intrinsics;

public final class TestLabDetector {
	private final boolean testLab;

	public TestLabDetector(Activity activity) {
		Intrinsics.checkNotNullParameter(activity, "activity");
		this.testLab = this.checkTestLab(activity);
	}

	private final boolean checkTestLab(Activity activity) {
		// Only the exact string "true" counts; a missing setting returns null, which gives false.
		return Intrinsics.areEqual("true", Settings.System.getString(activity.getContentResolver(), "firebase.test.lab"));
	}

	public final boolean isTestLab() {
		return testLab;
	}
}
