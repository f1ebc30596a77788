package start

import android.location.Geocoder
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/**
 * The host's geocoder, in place of Robolectric's (ShadowGeocoder answers the search by name only in its unbounded form, so
 * the bounded one that app.geocoder.AndroidGeocoder asks went to the platform's service, which never answered). It is
 * present and, as it has no data, answers each lookup with no address.
 */
@Implements(Geocoder::class)
class ShadowHostGeocoder {
    companion object {
        @JvmStatic
        @Implementation
        fun isPresent(): Boolean = true
    }

    @Implementation
    fun getFromLocation(latitude: Double, longitude: Double, maxResults: Int, listener: Geocoder.GeocodeListener) =
        listener.onGeocode(mutableListOf())

    @Implementation
    fun getFromLocationName(
        locationName: String, maxResults: Int, lowerLeftLatitude: Double, lowerLeftLongitude: Double,
        upperRightLatitude: Double, upperRightLongitude: Double, listener: Geocoder.GeocodeListener
    ) = listener.onGeocode(mutableListOf())
}
