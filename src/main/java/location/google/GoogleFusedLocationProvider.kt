/*
 * Wraps the Google Play fused location client as a LocationProvider, turning its task callbacks
 * into suspend results and each update request into a shared flow of Result values. API
 * availability is checked once and cached, and a missing API makes the location calls throw
 * ServiceNotAvailableException before they reach the client. Each request registers a callback
 * that caches the newest fix and emits it, and a holder for the flow, request and callback sits in
 * listeners while the request runs. Updates are removed when the subscriber count falls back to
 * zero, or when nobody is subscribed three seconds after registration.
 */
package location.google

import android.annotation.SuppressLint
import android.content.Context
import android.location.Location
import android.os.Looper
import android.util.Log
import app.location5.LocationFlowHolder
import app.location6.LocationProvider
import location2.LocationRequest2
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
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
import tgf.platform.location.base.exception.ServiceNotAvailableException

class GoogleFusedLocationProvider(context: Context) : LocationProvider {

    private val client = LocationServices.getFusedLocationProviderClient(context)
    /**
     * Null until the first availability check finishes; after that the stored result, false
     * included, is reused for the provider's lifetime.
     */
    private var apiAvailable: Boolean? = null
    /**
     * Copy of the newest fix delivered to any update callback; once it is set, getLastLocation
     * returns it without querying the client.
     */
    private var lastLocation: Location? = null

    private var updatesActive: Boolean = false
    /**
     * The supervisor job keeps one failed launch from cancelling the others, and the handler is
     * registered under the CoroutineExceptionHandler key so launched coroutines use it.
     */
    private val scope = CoroutineScope(
        SupervisorJob() + Dispatchers.Default + ExceptionHandler(CoroutineExceptionHandler)
    )

    /**
     * Holders of live requests; every access synchronizes on the list because main-looper task
     * listeners and Default-dispatcher coroutines both change it.
     */
    private val listeners = ArrayList<LocationFlowHolder>()

    companion object {
        private const val DEBUG: Boolean = false
    }

    private fun log(msg: String) {
        if (DEBUG) {
            Log.d("FusedLocationProvider", msg)
        }
    }

    override suspend fun checkLocationEnabled(): Boolean {
        apiAvailable?.let {
            return it
        } ?: run {
            // Suspends until the availability task reports; whichever listener fires stores the
            // result, so later calls return it without starting a new task.
            return suspendCancellableCoroutine { continuation ->
                val task = GoogleApiAvailability
                    .getInstance()
                    .checkApiAvailability(client)

                task.addOnSuccessListener {
                    apiAvailable = true
                    continuation.resume(true)
                }
                task.addOnFailureListener {
                    apiAvailable = false
                    continuation.resume(false)
                }
            }
        }
    }

    @SuppressLint("MissingPermission")
    override suspend fun getLastLocation(): Location? {
        lastLocation?.let {
            return it
        } ?: run {
            if (!checkLocationEnabled()) {
                throw ServiceNotAvailableException("Google location api not available")
            }

            return suspendCoroutine { continuation ->
                val task = client.lastLocation
                task.addOnSuccessListener { location ->
                    continuation.resume(location)
                }
                task.addOnFailureListener {
                    // A failed lookup yields null, the same result as the client having no fix.
                    continuation.resume(null)
                }
            }
        }
    }

    @SuppressLint("MissingPermission")
    override suspend fun requestLocationUpdates(locationRequest: LocationRequest2): Flow<Result<Location>> {
        if (!checkLocationEnabled()) {
            throw ServiceNotAvailableException("Google location api not available")
        }

        // There is no replay buffer, so a subscriber only sees fixes emitted after it starts
        // collecting.
        val flow = MutableSharedFlow<Result<Location>>()
        val callback = object : LocationCallback() {
            override fun onLocationResult(result: LocationResult) {
                result.lastLocation?.let { location ->
                    lastLocation = Location(location)
                    // emit suspends until every current subscriber takes the value, so it runs in
                    // its own coroutine rather than in the main-looper callback.
                    scope.launch {
                        flow.emit(Result.success(location))
                    }
                }
            }
        }
        // drop(1) skips the current count of 0 that subscriptionCount reports at once; the first
        // later fall to zero stops the updates, drops the holder and ends this watcher.
        flow
            .subscriptionCount
            .drop(1)
            .onEach { count ->
                if (count <= 0) {
                    log("removeLocationUpdates")
                    client.removeLocationUpdates(callback)
                    synchronized(listeners) { listeners.removeAll { it.flow == flow } }
                }
            }
            .takeWhile { count -> count > 0 }
            .launchIn(scope)
        requestUpdates(
            locationRequest = locationRequest.toLocationRequest(),
            callback = callback,
            flow = flow
        )
        // Callers must start collecting within three seconds of a successful registration, or the
        // updates are removed again.
        return flow
    }

    @SuppressLint("MissingPermission")
    private fun requestUpdates(
        locationRequest: LocationRequest,
        callback: LocationCallback,
        flow: MutableSharedFlow<Result<Location>>,
        isRetryRequest: Boolean = false
    ) {
        log("requestLocationUpdates")
        // Callbacks are delivered on the main looper, whatever thread calls this.
        val task = client.requestLocationUpdates(
            locationRequest,
            callback,
            Looper.getMainLooper()
        )
        task.addOnSuccessListener {
            log("success")
            scope.launch {
                // A retry registers again for a flow that is already listed, so it must not add a
                // second holder.
                if (!isRetryRequest) {
                    synchronized(listeners) {
                        listeners.add(
                            LocationFlowHolder(
                                flow = flow,
                                request = locationRequest,
                                callback = callback
                            )
                        )
                    }
                }

                if (updatesActive) {
                    client.removeLocationUpdates(callback)
                }
                // Stop the updates again if nobody collects the flow shortly after the request
                delay(3000)
                // Example: registration succeeds at t=0 and the first collector starts at t=5000
                // ms; at t=3000 the count is 0, so the callback is removed and that collector gets
                // no fixes.
                if (flow.subscriptionCount.value <= 0) {
                    log("removeLocationUpdates")
                    client.removeLocationUpdates(callback)
                    synchronized(listeners) { listeners.removeAll { it.flow == flow } }
                }
            }
        }
        task.addOnFailureListener { error ->
            log("failure")
            scope.launch {
                // The error reaches collectors as a Result.failure item, not as a thrown
                // exception.
                flow.emit(Result.failure(error))
            }
        }
    }

    // Swallows uncaught exceptions of the coroutines launched in the scope
    private class ExceptionHandler(key: CoroutineContext.Key<*>)
        : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {

        }
    }
}
