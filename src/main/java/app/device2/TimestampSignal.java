/*
 * Reports the current time as a UTC string of year-month-day, a 'T', 24-hour time to the second,
 * and a literal Z.
 */
package app.device2;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import model.SignalType;

/**
 * Timestamp signal
 */
class TimestampSignal extends BaseSignal<String> {

    /**
     * One formatter is shared by all instances; each constructor sets it to UTC, so the literal
     * 'Z' matches the zone actually used.
     */
    private static final DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);

    TimestampSignal() {
        super(SignalType.TIMESTAMP);
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    @Override
    protected String readValue() {
        Date now = new Date();
        return dateFormat.format(now);
    }
}
