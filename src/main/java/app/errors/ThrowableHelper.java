/*
 * Adds a suppressed exception to a cause. It calls Throwable.addSuppressed directly when the
 * Android SDK level is 19 or higher or cannot be read, and uses the PlatformImplementations
 * fallback otherwise. The SDK level is read once, by reflection, in BuildVersion's static
 * initializer.
 */
package app.errors;

import java.lang.reflect.Field;

import kotlin.internal.PlatformImplementations;
import kotlin.jvm.internal.Intrinsics;

public abstract class ThrowableHelper extends PlatformImplementations {
	private final boolean isSdkAtLeast(int version) {
		Integer currentSdk = BuildVersion.sdkInt;
		// Null means the level is unknown, and the direct call is then assumed to be available.
		return currentSdk == null || currentSdk >= version;
    }

	@Override
	public void addSuppressed(Throwable cause, Throwable exception) {
		Intrinsics.checkNotNullParameter(cause, "cause");
		Intrinsics.checkNotNullParameter(exception, "exception");
		if (isSdkAtLeast(19)) {
			cause.addSuppressed(exception);
		} else {
			super.addSuppressed(cause, exception);
		}
	}
	private static final class BuildVersion {
		// Stays null where android.os.Build cannot be read.
		public static final Integer sdkInt;
		static {
			Integer sdk = null;

			try {
				// Any failure in this lookup is swallowed and leaves sdk null.
				Class<?> versionClass = Class.forName("android.os.Build$VERSION");
				Field sdkIntField = versionClass.getField("SDK_INT");
				Object value = sdkIntField.get(null);

				if (value instanceof Integer) {
					sdk = ((Integer) value);
				}
			} catch (Throwable ignore) {
			}

			// Zero or negative values are treated as unknown as well.
			sdkInt = sdk != null && sdk > 0 ? sdk : null;
		}
    }
}
