/*
 * Wraps the platform Geocoder in suspend functions that look up one address for a point, or search
 * for places by name near a point. Each public call runs the lookup as an async job in a scope
 * owned by this class, and waits for it under a timeout. The private lookups turn the callback API
 * (Tiramisu and later) or the blocking API (earlier versions) into a suspension. They resolve to
 * null when there is no geocoder, when the listener reports an error, or when the call throws. The
 * geocoder is built once, lazily, on first use.
 */
package app.geocoder

import android.content.Context
import android.location.Address
import android.location.Geocoder
import android.os.Build
import geo.GeoUtils
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.withTimeout
import tgf.core.common.map.LatLng

class AndroidGeocoder(private val context: Context) {
  /**
   * SupervisorJob keeps one failed lookup from cancelling the scope, so later lookups can still
   * run.
   */
  private val scope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
  private val platformGeocoder: Geocoder? by lazy { createGeocoder(context) }

  suspend fun reverseGeocode(location: LatLng): Address? {
    val deferred = scope.async { getAddressFromLocation(location) }
    // If no result arrives within 2000 ms, withTimeout throws TimeoutCancellationException to the
    // caller instead of returning null.
    return withTimeout(2_000) { deferred.await() }
  }

  suspend fun search(query: String, location: LatLng): List<Address>? {
    val deferred = scope.async { searchLocations(query, location) }
    // Search gets a longer limit of 5000 ms; expiry throws the same way.
    return withTimeout(5_000) { deferred.await() }
  }

  private fun getGeocoder(): Geocoder? {
    return platformGeocoder
  }

  private suspend fun getAddressFromLocation(location: LatLng): Address? = suspendCoroutine { continuation ->
    try {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        val geocoder = getGeocoder()
        if (geocoder != null) {
          // This call returns at once; ReverseGeocodeListener later resumes the suspension with
          // the first address, or with null.
          geocoder.getFromLocation(location.latitude, location.longitude, 1, ReverseGeocodeListener(continuation))
        } else {
          continuation.resume(null)
        }
      } else {
        // Before Tiramisu the blocking overload runs on a Default dispatcher thread; a missing
        // geocoder and an empty result list both give null.
        continuation.resume(getGeocoder()?.getFromLocation(location.latitude, location.longitude, 1)?.firstOrNull())
      }
    } catch (e: Throwable) {
      // Any exception from the platform call becomes null, so callers cannot tell a failure from
      // no match.
      continuation.resume(null)
    }
  }

  private suspend fun searchLocations(query: String, location: LatLng): List<Address>? = suspendCoroutine { continuation ->
    try {
      // Corners of the square around the location that bound the search area
      val square = GeoUtils.squareAround(location, 50.0)
      val southWest = square[1]
      val northEast = square[3]
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        val geocoder = getGeocoder()
        if (geocoder != null) {
          // Asks for at most 5 results, limited to the box between the two corners.
          geocoder.getFromLocationName(query, 5, southWest.latitude, southWest.longitude, northEast.latitude, northEast.longitude, SearchListener(continuation))
        } else {
          continuation.resume(null)
        }
      } else {
        continuation.resume(getGeocoder()?.getFromLocationName(query, 5, southWest.latitude, southWest.longitude, northEast.latitude, northEast.longitude))
      }
    } catch (e: Throwable) {
      continuation.resume(null)
    }
  }

  private class ReverseGeocodeListener(private val continuation: Continuation<Address?>) : Geocoder.GeocodeListener {
    override fun onGeocode(addresses: MutableList<Address>) {
      // An empty result list resumes with null.
      continuation.resume(addresses.firstOrNull())
    }

    override fun onError(errorMessage: String?) {
      continuation.resume(null)
    }
  }

  private class SearchListener(private val continuation: Continuation<List<Address>?>) : Geocoder.GeocodeListener {
    override fun onGeocode(addresses: MutableList<Address>) {
      // The whole list is passed on even when empty, so an empty list here differs from the null
      // given on error.
      continuation.resume(addresses)
    }

    override fun onError(errorMessage: String?) {
      continuation.resume(null)
    }
  }

  companion object {
    /**
     * When isPresent() is false, no Geocoder is built and every lookup resolves to null.
     */
    private fun createGeocoder(context: Context) = if (Geocoder.isPresent()) Geocoder(context) else null
  }
}
