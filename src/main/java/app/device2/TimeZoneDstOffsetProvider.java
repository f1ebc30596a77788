/*
 * Reports the default zone's daylight saving shift in minutes while it is in effect now, and "0"
 * otherwise. Example: a zone in summer time with getDSTSavings of 3600000 ms gives "60".
 */
package app.device2;

import java.util.Date;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

class TimeZoneDstOffsetProvider extends BaseSignal<String> {
    TimeZoneDstOffsetProvider() {
        super(parameters.SignalType.TimeZoneDSTOffset);
    }

    @Override
    protected String readValue() throws SignalNotFoundException, CaptureNotStartedException, SignalUnavailableException {
        TimeZone timeZone = TimeZone.getDefault();
        return String.valueOf(!timeZone.inDaylightTime(new Date()) ? 0L : TimeUnit.MILLISECONDS.toMinutes(timeZone.getDSTSavings()));
    }
}
