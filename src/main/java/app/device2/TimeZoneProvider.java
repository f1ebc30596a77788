/*
 * Reports the default zone's total offset from GMT at the current instant, in minutes, daylight
 * saving included. The Calendar only supplies the current time. Example: UTC+3 gives 10800000 ms,
 * so "180"; UTC-5 gives "-300".
 */
package app.device2;

import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

class TimeZoneProvider extends BaseSignal<String> {
    TimeZoneProvider() {
        super(parameters.SignalType.TimeZone);
    }

    @Override
    protected String readValue() throws SignalNotFoundException, CaptureNotStartedException, SignalUnavailableException {
        Calendar instance = Calendar.getInstance(TimeZone.getTimeZone("GMT"), Locale.getDefault());
        return Long.toString(TimeUnit.MILLISECONDS.toMinutes((long) TimeZone.getDefault().getOffset(instance.getTimeInMillis())));
    }
}
