// Stand-in for the TrueTime library (com.instacart.library.truetime, not served by Maven Central): network time.
// No NTP server is reached from here, so the time it gives is this machine's clock, which counts as synchronised.
package com.instacart.library.truetime;

import java.util.Date;

public class TrueTime {

    public static boolean isInitialized() {
        return true;
    }

    public static Date now() {
        return new Date(System.currentTimeMillis());
    }
}
