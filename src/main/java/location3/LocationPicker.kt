/*
 * Chooses one of the GPS, pickup and city center locations, trying GPS first, then pickup, then
 * the center.
 */
package location3

import geo.GeoUtils
import tgf.core.common.map.LatLng

/**
 * При наличии города найдёт локацию, располагающуюся недалеко от городской
 */
object LocationPicker {

    fun pickLocation(
        gpsLocation: LatLng?,
        pickUpLocation: LatLng?,
        cityCenterLocation: LatLng?
    ): LatLng? {
        // With a center, GPS or pickup wins only if it lies under 50 km from it. For example, GPS
        // at 60 km and pickup at 10 km yields pickup; both at 60 km yields the center.
        if (cityCenterLocation != null) {
            if (gpsLocation != null) {
                if (GeoUtils.distanceKm(gpsLocation, cityCenterLocation) < 50) {
                    return gpsLocation
                }
            }

            if (pickUpLocation != null) {
                if (GeoUtils.distanceKm(pickUpLocation, cityCenterLocation) < 50) {
                    return pickUpLocation
                }
            }

            return cityCenterLocation
        } else {
            // Without a center, the first non-null of GPS and pickup is returned, or null.
            if (gpsLocation != null) {
                return gpsLocation
            }

            if (pickUpLocation != null) {
                return pickUpLocation
            }
        }

        return cityCenterLocation
    }
}
