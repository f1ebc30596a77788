/*
 * Implements TimeProvider with TrueTime's synced clock once it is initialized, and the device
 * clock otherwise.
 */
package app.core.resources

import com.instacart.library.truetime.TrueTime
import errorlog.ErrorLogger
import java.text.SimpleDateFormat
import java.util.Locale
import timber.log.Timber

class TrueTimeProvider constructor(
    private val errorLogger: ErrorLogger
) : TimeProvider {

    private val dateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ", Locale.ROOT)

    override fun currentTimeMillis(): Long {
        return if (TrueTime.isInitialized()) {
            try {
                val date = TrueTime.now()
                date.time
            } catch (t: Throwable) {
                Timber.e(t)
                errorLogger.logException(t)

                System.currentTimeMillis()
            }
        } else {
            System.currentTimeMillis()
        }
    }
}
