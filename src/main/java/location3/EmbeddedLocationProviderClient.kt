/*
 * Adapts the platform LocationManager to the repository interface. Each requestLocationUpdates
 * call creates its own shared flow and listener, records them as a subscription, and registers the
 * listener with the system. Fixes are then emitted into that flow from the shared scope. When the
 * flow's subscriber count falls back to zero, the listener is unregistered and its subscription
 * removed. getLastLocation returns the newest fix seen by any listener, or else the system's last
 * known location from the first available provider.
 */
package location3

import android.annotation.SuppressLint
import android.content.Context
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Build
import android.os.Looper
import android.util.Log
import app.location.tracking.LocationUpdatesSubscription
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.takeWhile
import kotlinx.coroutines.launch
import app.location6.LocationService as LocationRepository
import location2.LocationRequest2
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

/**
 * Implementation of the [LocationRepository] that is build on top of the platform [LocationManager].
 */
class EmbeddedLocationProviderClient(context: Context) :
    LocationRepository {

    companion object {
        /**
         * log() writes to logcat only when this is true.
         */
        private const val DEBUG_ENABLED = false
    }

    // exceptions from location coroutines are ignored
    private class LocationExceptionHandler :
        AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {
        /**
         * Because this handler is installed in the scope, failures in launched emit or watcher
         * coroutines are swallowed instead of reaching the default uncaught-exception handling.
         */
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            // do nothing
        }
    }

    /**
     * SupervisorJob keeps one failed child from cancelling the other coroutines, such as the
     * emitters and watchers of other subscriptions.
     */
    private val scope =
        CoroutineScope(SupervisorJob() + Dispatchers.Default + LocationExceptionHandler())

    /**
     * Null when the system offers no location service; requestUpdates then reports a failure
     * through the flow instead of registering.
     */
    private val locationManager: LocationManager? =
        context.getSystemService(Context.LOCATION_SERVICE) as LocationManager?

    /*
     * active subscriptions: one flow to one listener
     */
    private val listeners = ArrayList<LocationUpdatesSubscription>()

    private var locationUpdatesActive = false

    /**
     * Shared by all subscriptions: every listener overwrites it on each fix, and getLastLocation
     * reads it.
     */
    private var lastLocation: Location? = null

    /**
     * Returns the first provider from the preferred list that the system offers,
     * starting with [LocationManager.FUSED_PROVIDER] on Android S+ [31].
     *
     * Returns null if none is available.
     */
    @SuppressLint("InlinedApi")
    private fun findBestProvider(): String? {
        val locationManager = locationManager
        // The fused provider only exists as a constant from Android S, so older releases start the
        // search at GPS.
        val providers = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            arrayOf(
                LocationManager.FUSED_PROVIDER,
                LocationManager.GPS_PROVIDER,
                LocationManager.NETWORK_PROVIDER,
                LocationManager.PASSIVE_PROVIDER
            )
        } else {
            arrayOf(
                LocationManager.GPS_PROVIDER,
                LocationManager.NETWORK_PROVIDER,
                LocationManager.PASSIVE_PROVIDER
            )
        }

        for (provider in providers) {
            // hasProvider needs API 31; earlier releases search allProviders instead. Both check
            // that the device has the provider, not that it is enabled.
            if (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    locationManager?.hasProvider(provider) == true
                } else {
                    locationManager?.allProviders?.contains(provider) == true
                }
            ) {
                return provider
            }
        }
        return null
    }

    /**
     * Request location update using [LocationManager.requestLocationUpdates].
     *
     * The call requires the location permission.
     */
    @SuppressLint("MissingPermission")
    private fun requestUpdates(
        locationRequest: LocationRequest2,
        callback: LocationListener,
        flow: MutableSharedFlow<Result<Location>>,
        isRetryRequest: Boolean
    ) {
        // The one-second delay gives the caller time to start collecting the returned flow. A
        // MutableSharedFlow with no replay drops values emitted while it has no subscribers.
        if (locationManager == null) {
            scope.launch {
                delay(1000)
                flow.emit(Result.failure(IllegalStateException("No location service available")))
            }
            return
        }

        // A retry reuses the subscription recorded by the first call, so it is not added twice.
        if (!isRetryRequest) {
            synchronized(listeners) {
                listeners.add(LocationUpdatesSubscription(callback, locationRequest, flow))
            }
        }
        if (!locationUpdatesActive) {
            log("requestLocationUpdates")
            // Callbacks arrive on the main looper. Fixes are limited to the request's interval and
            // a one-metre minimum movement.
            locationManager.requestLocationUpdates(
                locationRequest.interval,
                1f, // minimum distance in meters
                locationRequest.toCriteria(),
                callback,
                Looper.getMainLooper()
            )
        }
    }

    private fun log(text: String) {
        if (DEBUG_ENABLED) {
            Log.d("EmbdLocationProvider", text)
        }
    }

    override suspend fun requestLocationUpdates(locationRequest: LocationRequest2): Flow<Result<Location>> {
        val flow = MutableSharedFlow<Result<Location>>()
        val listener = object : LocationListener {
            override fun onLocationChanged(location: Location) {
                lastLocation = location
                // emit suspends until subscribers take the value, so it is launched in the scope
                // rather than run inside the main-thread callback.
                scope.launch {
                    flow.emit(Result.success(location))
                }
            }

            override fun onProviderEnabled(provider: String) {}

            override fun onProviderDisabled(provider: String) {}
        }
        // subscriptionCount first replays its current value of 0, which drop(1) skips. For counts
        // 0, 1, 2, 1, 0, the final 0 unregisters the listener, removes its subscription, and then
        // takeWhile ends the watcher. If no one ever collects, nothing is removed.
        flow.subscriptionCount.drop(1).onEach { count ->
            if (count <= 0) {
                log("removeLocationUpdates")
                locationManager?.removeUpdates(listener)
                synchronized(listeners) {
                    listeners.removeAll { it.flow == flow }
                }
            }
        }.takeWhile { count -> count > 0 }.launchIn(scope)
        // The watcher is launched before registering, so a collector that subscribes and leaves
        // early is still seen.
        requestUpdates(locationRequest, listener, flow, false)
        return flow
    }

    override suspend fun checkLocationEnabled(): Boolean {
        return true
    }

    @SuppressLint("MissingPermission")
    override suspend fun getLastLocation(): Location? {
        // The system is queried only while nothing is cached. After the first fix or lookup, the
        // cached value is returned until a listener replaces it.
        if (lastLocation == null) {
            val provider = findBestProvider()
            if (provider != null) {
                lastLocation = locationManager?.getLastKnownLocation(provider)
            }
        }
        return lastLocation
    }

}
