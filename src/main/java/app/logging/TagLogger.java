/*
 * Static logging helpers that prefix every tag with "TRuntime." and log only if Log.isLoggable
 * allows that tag and level. Because formatting happens inside that check, messages that are not
 * logged cost no String.format. Before Android N, tags are cut to 23 characters, the length
 * isLoggable rejects beyond on those releases.
 */
package app.logging;

import android.os.Build;
import android.util.Log;

public abstract class TagLogger {
    /**
     * Example: prefix "TRuntime." plus "SchedulerConfigBuilder" is 31 characters, which is cut to
     * "TRuntime.SchedulerConfi".
     */
    private static String truncateTag(String prefix, String tag) {
        String tagToUse = prefix + tag;
        return tagToUse.length() > 23 ? tagToUse.substring(0, 23) : tagToUse;
    }

    /**
     * The message is a format string with exactly one argument; debugArgs takes any number.
     */
    public static void debug(String prefix, String message, Object arg) {
        String wholeTag = tagFor(prefix);
        if (Log.isLoggable(wholeTag, Log.DEBUG)) {
            Log.d(wholeTag, String.format(message, arg));
        }
    }

    public static void debugArgs(String prefix, String format, Object... args) {
        String wholeTag = tagFor(prefix);
        if (Log.isLoggable(wholeTag, Log.DEBUG)) {
            Log.d(wholeTag, String.format(format, args));
        }
    }

    public static void error(String prefix, String message, Throwable t) {
        String wholeTag = tagFor(prefix);
        if (Log.isLoggable(wholeTag, Log.ERROR)) {
            // The message is not formatted; the throwable is passed on for the stack trace.
            Log.e(wholeTag, message, t);
        }
    }

    private static String tagFor(String prefix) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return truncateTag("TRuntime.", prefix);
        } else {
            return "TRuntime." + prefix;
        }
    }

    public static void info(String prefix, String message, Object arg) {
        String wholeTag = tagFor(prefix);
        if (Log.isLoggable(wholeTag, Log.INFO)) {
            Log.i(wholeTag, String.format(message, arg));
        }
    }

    public static void warn(String prefix, String message, Object arg) {
        String wholeTag = tagFor(prefix);
        if (Log.isLoggable(wholeTag, Log.WARN)) {
            Log.w(wholeTag, String.format(message, arg));
        }
    }
}
