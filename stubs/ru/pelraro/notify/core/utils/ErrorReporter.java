// Stand-in for the core of the push SDK (ru.pelraro.notify.core, not served by Maven Central): reports an SDK error. The SDK's
// error service is not here, so the report goes to the Android log.
package ru.pelraro.notify.core.utils;

import java.util.Locale;

public final class ErrorReporter {

    public static void report(String tag, Throwable error, String format, Object... args) {
        android.util.Log.e(tag, String.format(Locale.US, format, args), error);
    }
}
