/*
 * Wraps android.util.Log so that callers share one entry point. log, d and debug write at debug
 * level, info writes at info, warn and warning write at warn, and error and logError write at
 * error. The Companion forwards log to the static method and adds a logError that passes a
 * Throwable, so its stack trace is logged.
 */
package logging;

import android.util.Log;

/**
 * The app's one logger. Its static methods and its Companion (also reached as INSTANCE) write to
 * the Android log under the caller's tag.
 */
public final class Logger {
    public static final Companion Companion = new Companion();
    /**
     * The same object as Companion, so either name reaches the same methods.
     */
    public static final Companion INSTANCE = Companion;

    private Logger() {
    }

    public static void log(String tag, String message) {
        Log.d(tag, message);
    }

    public static void d(String tag, String message) {
        Log.d(tag, message);
    }

    public static void debug(String tag, String message) {
        Log.d(tag, message);
    }

    public static void info(String tag, String message) {
        Log.i(tag, message);
    }

    public static void warn(String tag, String message) {
        Log.w(tag, message);
    }

    public static void warning(String tag, String message) {
        Log.w(tag, message);
    }

    public static void error(String tag, String message) {
        Log.e(tag, message);
    }

    public static void logError(String tag, String message) {
        Log.e(tag, message);
    }

    public static final class Companion {
        private Companion() {
        }

        public void log(String tag, String message) {
            Logger.log(tag, message);
        }

        public void logError(String tag, String message, Throwable error) {
            Log.e(tag, message, error);
        }
    }
}
