/*
 * Fixed durations in milliseconds, each constant carrying its value, read through getMillis.
 */
package fingerprint.core;

import java.util.concurrent.TimeUnit;

public enum DeviceIdProvider {

    /**
     * Holds 0; TWENTY_SECONDS holds 20,000 and ONE_DAY 86,400,000.
     */
    CACHE_DISABLED(0L),
    TWENTY_SECONDS(TimeUnit.SECONDS.toMillis(20L)),
    ONE_DAY(TimeUnit.DAYS.toMillis(1L)),
    TWO_DAYS(TimeUnit.DAYS.toMillis(2L)),
    THREE_DAYS(TimeUnit.DAYS.toMillis(3L)),
    FOUR_DAYS(TimeUnit.DAYS.toMillis(4L));

    private final long millis;

    DeviceIdProvider(long millis) {
        this.millis = millis;
    }

    public long getMillis() {
        return millis;
    }

}
