/*
 * Maps the request's numeric priority onto platform Criteria for
 * LocationManager.requestLocationUpdates. Priority 0 asks for fine, high-accuracy results at high
 * power, and priority 1 asks for fine accuracy at medium settings. Priorities 2 and 3 ask for
 * coarse, low-accuracy results at low power. Altitude and speed are never required.
 */
package location3

import android.location.Criteria
import location2.LocationRequest2

fun LocationRequest2.toCriteria() : Criteria {
    val criteria = Criteria().apply {
        when (priority) {
            0 -> {
                accuracy = Criteria.ACCURACY_FINE
                powerRequirement = Criteria.POWER_HIGH
                bearingAccuracy = Criteria.ACCURACY_HIGH
                horizontalAccuracy = Criteria.ACCURACY_HIGH
                verticalAccuracy = Criteria.ACCURACY_HIGH
            }

            1 -> {
                accuracy = Criteria.ACCURACY_FINE
                powerRequirement = Criteria.POWER_MEDIUM
                bearingAccuracy = Criteria.ACCURACY_MEDIUM
                horizontalAccuracy = Criteria.ACCURACY_MEDIUM
                verticalAccuracy = Criteria.ACCURACY_MEDIUM
            }

            // Both priorities produce identical criteria.
            2,
            3 -> {
                accuracy = Criteria.ACCURACY_COARSE
                powerRequirement = Criteria.POWER_LOW
                bearingAccuracy = Criteria.ACCURACY_LOW
                horizontalAccuracy = Criteria.ACCURACY_LOW
                verticalAccuracy = Criteria.ACCURACY_LOW
            }
            else -> {
                // Any other priority, such as 4 or -1, leaves every requirement open, so the
                // provider is chosen freely.
                accuracy = Criteria.NO_REQUIREMENT
                powerRequirement = Criteria.NO_REQUIREMENT
                bearingAccuracy = Criteria.NO_REQUIREMENT
                horizontalAccuracy = Criteria.NO_REQUIREMENT
                verticalAccuracy = Criteria.NO_REQUIREMENT
            }
        }
        isAltitudeRequired = false
        isSpeedRequired = false
    }
    return criteria
}
