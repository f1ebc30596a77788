/*
 * Provides the current time in milliseconds as a TimeProvider. It prefers TrueTime's synced clock
 * and falls back to the device clock when TrueTime is uninitialized or throws.
 */
package app.core3

import app.errorlogging.ErrorLogger
import com.instacart.library.truetime.TrueTime
import logging.Logger2
import java.text.SimpleDateFormat
import java.util.Locale

class TrueTimeClock(
    private val errorLogger: ErrorLogger
): TimeProvider {

    private val dateFormat: SimpleDateFormat =
        SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ", Locale.ROOT)

    override fun getCurrentTime(): Long {
        var result = System.currentTimeMillis()
        // Any Throwable from TrueTime is logged and recorded, and the device time taken earlier is
        // returned.
        if (TrueTime.isInitialized()) {
            try {
                result = TrueTime.now().time
            } catch (ex: Throwable) {
                Logger2.logException(ex)
                errorLogger.recordException(ex)
            }
        }
        return result
    }
}
