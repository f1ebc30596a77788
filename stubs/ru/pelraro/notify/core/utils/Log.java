// Stand-in for the core of the push SDK (ru.pelraro.notify.core, not served by Maven Central): its log, written to the Android log.
package ru.pelraro.notify.core.utils;

import java.util.Locale;

public final class Log {

    public static void logFormatted(String tag, String format, Object... args) {
        android.util.Log.d(tag, String.format(Locale.US, format, args));
    }

    public static void d(String tag, String message) {
        android.util.Log.d(tag, message);
    }

    public static void e(String tag, String message) {
        android.util.Log.e(tag, message);
    }
}
