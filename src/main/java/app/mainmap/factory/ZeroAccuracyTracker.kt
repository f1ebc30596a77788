package app.mainmap.factory

import android.location.Location
import app.core.resources.toCoordinateString
import logging.Logger
import errorlog.ErrorLogger
import tgf.core.common.map.LatLng

/**
 * The count lives per instance and is never reset.
 */
class ZeroAccuracyTracker constructor(private val errorLogger: ErrorLogger, private val logger: Logger) {
  private var zeroAccuracyCount = 0

  // Counts notifications and reports once, on the tenth one
  fun onLocationUpdate(location: Location) {
    // From the tenth call on, every update returns here, so the analytics line stops as well.
    if (zeroAccuracyCount == 10) {
      return
    }
    app.analytics.logging.Logger.instance.log("Notify FollowMeZeroAccuracy")
    // The pre-increment makes the first call count as 1, so the logging below runs on the tenth
    // call.
    if (++zeroAccuracyCount != 10) {
      return
    }
    // The map is passed on as the event details
    logger.logEvent(
      "follow_me_zero_accuracy",
      mapOf(
        "location" to LatLng(location.latitude, location.longitude).toCoordinateString(),
        "location_provider" to location.provider
      ).toString()
    )
    errorLogger.logMessage("FollowMeZeroAccuracy 10 times")
  }

  companion object {
  }
}
