/*
 * Exposes whether any location provider is on as a flow, and forwards position and availability
 * requests to clients built lazily by the injected factory. The availability StateFlow watches its
 * own subscriber count: the first subscriber registers a providers-changed receiver, the last one
 * leaving unregisters it, and each broadcast and each change to a nonzero count re-reads the
 * providers on the shared scope. Client failures become null or a failed Result, and errors in
 * launched coroutines are swallowed.
 */
package location

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.location.Location
import android.location.LocationManager
import android.os.Build
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import location.availability.ServiceCheckRequest
import location.availability.ServiceCheckResult
import location2.LocationRequest2

@Suppress("TooGenericExceptionThrown", "SwallowedException")
internal class LocationProvider(
    private val context: Context,
    private val locationClientFactory: LocationClientFactory,
) {

    /**
     * Created on the first call of getLastKnownLocation, getUpdatedLocation or
     * checkLocationSettings, then reused.
     */
    private val locationClient by lazy {
        locationClientFactory.createLocationClient(context)
    }

    /**
     * Created on the first requestUpdates call only.
     */
    private val updatesClient by lazy {
        locationClientFactory.createLocationSource(context)
    }

    /**
     * SupervisorJob keeps one failed child from cancelling the others, including the
     * subscriptionCount collector, and the handler drops whatever they throw.
     */
    private val scope = CoroutineScope(
        Dispatchers.Default + SupervisorJob() + LocationExceptionHandler(CoroutineExceptionHandler),
    )

    private val providersChangedReceiver = ProvidersChangedReceiver()
    /**
     * Guards against registering or unregistering the receiver twice; only the subscriptionCount
     * collector changes it.
     */
    private var isReceiverRegistered = false

    // The broadcast receiver is registered only while the flow has subscribers.
    private val availabilityState by lazy {
        // The seed value is read synchronously the first time locationAvailability is accessed.
        MutableStateFlow(
            isAnyProviderEnabled(),
        ).apply {
            // Example: subscribers going from 0 to 1 registers and re-reads, 1 to 2 only re-reads,
            // and 1 to 0 unregisters.
            subscriptionCount
                .onEach { subscribers ->
                    if (subscribers > 0) {
                        if (!isReceiverRegistered) {
                            isReceiverRegistered = true
                            val intentFilter = IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION)
                            intentFilter.addAction(Intent.ACTION_PROVIDER_CHANGED)
                            // The flags overload of registerReceiver exists only from API 26, so
                            // older versions use the two-argument form.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                context.registerReceiver(
                                    providersChangedReceiver,
                                    intentFilter,
                                    Context.RECEIVER_NOT_EXPORTED,
                                )
                            } else {
                                context.registerReceiver(
                                    providersChangedReceiver,
                                    intentFilter,
                                )
                            }
                        }
                        notifyProvidersState()
                    } else if (isReceiverRegistered) {
                        isReceiverRegistered = false
                        context.unregisterReceiver(providersChangedReceiver)
                    }
                }
                .launchIn(scope)
        }
    }
    val locationAvailability: Flow<Boolean>
        get() = availabilityState

    suspend fun getLastKnownLocation(): Location? = try {
        locationClient.getLastLocation()
    } catch (e: Throwable) {
        null
    }

    /**
     * Only exceptions thrown while obtaining the flow are caught; errors raised during its
     * collection reach the collector.
     */
    suspend fun getUpdatedLocation(locationRequest: LocationRequest2): Flow<Result<Location>> = try {
        locationClient.requestLocation(locationRequest)
    } catch (e: Throwable) {
        // On failure this flow emits the error once and then completes.
        flowOf(Result.failure(e))
    }

    /**
     * Failures from the checker propagate to the caller here, as they also do in
     * checkLocationSettings.
     */
    suspend fun requestUpdates(locationRequest: ServiceCheckRequest): ServiceCheckResult =
        updatesClient.checkAvailability(locationRequest)

    suspend fun checkLocationSettings(): Boolean = locationClient.isLocationEnabled()

    /**
     * Either GPS or network being enabled is enough; no other provider is consulted.
     */
    private fun isAnyProviderEnabled(): Boolean {
        val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        val isGpsProviderEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
        val isNetworkProviderEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
        return isGpsProviderEnabled || isNetworkProviderEnabled
    }

    /**
     * Runs on the scope so onReceive returns at once; the StateFlow drops a value equal to its
     * current one, so collectors see only changes.
     */
    private fun notifyProvidersState() {
        scope.launch {
            availabilityState.emit(isAnyProviderEnabled())
        }
    }

    private inner class ProvidersChangedReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // Other actions matched by the filter, such as ACTION_PROVIDER_CHANGED, are ignored.
            if (intent?.action == LocationManager.PROVIDERS_CHANGED_ACTION) {
                notifyProvidersState()
            }
        }
    }
}
