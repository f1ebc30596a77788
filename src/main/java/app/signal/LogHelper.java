/*
 * Wraps a LogStore. It writes plain info messages and signal-tagged messages with a level and
 * numeric code, and exposes the stored entries as a read-only LogState.
 */
package app.signal;

import java.util.Collection;
import java.util.Collections;
import java.util.Locale;

import core.LogState;
import core.LogState.LogLevel;
import core.LogState.LogRecord;
import core.SignalType;
import errors.FallbackException;
import app.device2.PermissionException2;
import app.device2.SignalException;

/**
 * Обработчик записи журнала
 */
public final class LogHelper {

    /**
     * Formats with Locale.ROOT so the text does not vary with the device locale.
     */
    private static String format(Object identifier, Object format) {
        return String.format(Locale.ROOT, "", identifier, format);
    }

    private final LogStore store;

    public LogHelper(LogStore store) {
        this.store = store;
    }

    public LogState createLogSink() {
        return new LogState() {

            @Override
            public Collection<LogRecord> getRecords() {
                // Each call wraps whatever store.entries() returns in an unmodifiable view,
                // without copying it.
                return Collections.unmodifiableCollection(store.entries());
            }
        };
    }

    public void info(String message) {
        // Plain info messages always use code 0.
        store.write(LogLevel.Info, message, 0);
    }

    /**
     * Permission and fallback exceptions are logged as Warning with code 3; any other
     * SignalException is logged as Info with code 2.
     */
    public void logException(SignalType type, SignalException ex) {
        LogLevel level = LogLevel.Info;
        int code = 2;
        if (ex instanceof PermissionException2 || ex instanceof FallbackException) {
            level = LogLevel.Warning;
            code = 3;
        }
        store.write(level, format(type, ex.getMessage()), code);
    }

    public void log(SignalType type, LogLevel level, String message, int code) {
        store.write(level, format(type, message), code);
    }

}
