/*
 * Counts zero-accuracy location reports and, on the tenth, logs the coordinates and provider once
 * to the tagged logger and the error logger. The count never resets, so every later call does
 * nothing.
 */
package app.followme

import android.location.Location
import app.core.resources.toCoordinateString
import errorlog.ErrorLogger
import app.log.TaggedLogger
import logging.Logger2
import tgf.core.common.map.LatLng

class ZeroAccuracyReporter(
    private val errorLogger: ErrorLogger,
    private val logger: TaggedLogger
) {
    private var zeroAccuracyCount = 0

    fun reportZeroAccuracy(location: Location) {
        // This method never reads the accuracy itself; each call from the caller counts as one
        // report.
        if (zeroAccuracyCount < ZERO_ACCURACY_THRESHOLD) {
            Logger2.debug("Notify FollowMeZeroAccuracy")
            zeroAccuracyCount++
            if (zeroAccuracyCount == ZERO_ACCURACY_THRESHOLD) {
                // Built and passed on to the logger
                val details = mapOf(
                    "location" to LatLng(location.latitude, location.longitude).toCoordinateString(),
                    "location_provider" to location.provider
                )
                logger.debug("follow_me_zero_accuracy", details.toString())
                errorLogger.logMessage("FollowMeZeroAccuracy $ZERO_ACCURACY_THRESHOLD times")
            }
        }
    }


    companion object {
        private const val ZERO_ACCURACY_THRESHOLD = 10
    }
}
