/*
 * Adapts the Google Play services fused location client to the LocationSource2 contract. It turns
 * callback-based location updates into a shared flow of Result<Location> for each request.
 * requestLocationUpdates first checks that the API is available, caching the answer after the
 * first check. It then builds a flow and callback, watches the flow's collector count so updates
 * stop when collectors leave, and registers the callback with the client. Locations from callbacks
 * are cached, and getLastLocation serves that cache before asking the client.
 */
package ri0

import android.content.Context
import android.location.Location
import android.os.Looper
import android.util.Log
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import location2.LocationRequest2
import location2.LocationSource2
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.takeWhile
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import app.location4.LocationUpdates
import tgf.platform.location.base.exception.ServiceNotAvailableException

class GoogleFusedLocationProviderClient(context: Context) : LocationSource2 {
    // Exceptions thrown by the scope's coroutines are ignored.
    private val scope = CoroutineScope(
        SupervisorJob() + Dispatchers.Default + CoroutineExceptionHandler { _, _ -> }
    )
    private val client: FusedLocationProviderClient =
        LocationServices.getFusedLocationProviderClient(context)
    /**
     * Null until the first availability check finishes; after that, isLocationEnabled returns this
     * value without asking Play services again.
     */
    private var apiAvailable: Boolean? = null
    /**
     * Copy of the newest location delivered to any callback of this instance.
     */
    private var lastLocation: Location? = null
    private var updatesActive = false
    /**
     * Accessed only while synchronized on the list itself; entries are removed by matching the
     * flow instance.
     */
    private val pendingRequests = ArrayList<LocationUpdates>()

    private fun requestLocationUpdatesImpl(
        request: LocationRequest,
        callback: LocationCallback,
        flow: MutableSharedFlow<Result<Location>>,
        isRetryRequest: Boolean = false
    ) {
        log("requestLocationUpdates")
        // Callbacks run on the main looper, which is why the callback hands emission off to scope
        // instead of emitting directly.
        val task = client.requestLocationUpdates(
            request,
            callback,
            Looper.getMainLooper()
        )
        task.addOnSuccessListener {
            log("success")
            scope.launch {
                // A retry reuses an entry that is already recorded, so only the first registration
                // adds one.
                if (!isRetryRequest) {
                    synchronized(pendingRequests) { pendingRequests.add(LocationUpdates(callback, request, flow)) }
                }
                if (updatesActive) {
                    client.removeLocationUpdates(callback)
                }
                // The collector-count watcher skips the initial count, so it never fires if no one
                // ever collects; this check after three seconds covers that case.
                delay(3000)
                // Stop the updates if nobody is collecting the flow after the delay.
                if (flow.subscriptionCount.value <= 0) {
                    log("removeLocationUpdates")
                    client.removeLocationUpdates(callback)
                    synchronized(pendingRequests) { pendingRequests.removeAll { it.flow == flow } }
                }
            }
        }.addOnFailureListener { error ->
            log("failure")
            scope.launch {
                // MutableSharedFlow with default settings has no replay, so a failure emitted
                // before anyone collects is dropped.
                flow.emit(Result.failure(error))
            }
        }
    }

    @Throws(ServiceNotAvailableException::class)
    override suspend fun requestLocationUpdates(locationRequest: LocationRequest2): Flow<Result<Location>> {
        if (!isLocationEnabled()) {
            throw ServiceNotAvailableException("Google location api not available")
        }
        val flow = MutableSharedFlow<Result<Location>>()
        val callback = object : LocationCallback() {
            override fun onLocationResult(locationResult: LocationResult) {
                // Results without a location are ignored and leave the cache unchanged.
                locationResult.lastLocation?.let { location ->
                    lastLocation = Location(location)
                    scope.launch { flow.emit(Result.success(location)) }
                }
            }
        }
        // Stop the updates once the last collector is gone.
        flow.subscriptionCount
            .drop(1)
            .onEach { count ->
                if (count <= 0) {
                    // Reached only after a change, because drop(1) skips the current count that
                    // subscriptionCount replays at start; takeWhile then ends the watcher, so this
                    // runs at most once per flow.
                    log("removeLocationUpdates")
                    client.removeLocationUpdates(callback)
                    synchronized(pendingRequests) { pendingRequests.removeAll { it.flow == flow } }
                }
            }
            .takeWhile { count -> count > 0 }
            .launchIn(scope)
        // The watcher is already running here, so a collector that subscribes and leaves before
        // registration finishes is still seen.
        requestLocationUpdatesImpl(locationRequest.toLocationRequest(), callback, flow)
        return flow
    }

    override suspend fun isLocationEnabled(): Boolean {
        // The Play services task is bridged into a suspension that either listener resumes.
        return apiAvailable ?: suspendCancellableCoroutine { cont ->
            GoogleApiAvailability.getInstance()
                .checkApiAvailability(client)
                .addOnSuccessListener {
                    apiAvailable = true
                    cont.resume(true)
                }
                .addOnFailureListener {
                    apiAvailable = false
                    cont.resume(false)
                }
        }
    }

    @Throws(ServiceNotAvailableException::class)
    override suspend fun getLastLocation(): Location? {
        // A cached callback location takes priority; the availability check and client query
        // happen only when no location is cached.
        return lastLocation ?: run {
            if (!isLocationEnabled()) {
                throw ServiceNotAvailableException("Google location api not available")
            }
            suspendCoroutine<Location?> { cont ->
                client.lastLocation
                    .addOnSuccessListener { location -> cont.resume(location) }
                    .addOnFailureListener { error -> cont.resume(null) }
            }
        }
    }

    private fun log(message: String) {
        if (DEBUG) {
            Log.d("FusedLocationProvider", message)
        }
    }

    companion object {
        private const val DEBUG = false
    }
}
