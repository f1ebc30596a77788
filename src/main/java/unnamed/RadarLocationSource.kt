/*
 * Polls a remote geolocation service on a coroutine and turns collected Wi-Fi, cell and IP data
 * into Location callbacks. activate starts the Wi-Fi collector and launches one polling loop.
 * deactivate and close stop both. setPollInterval restarts the loop with the new delay. Each cycle
 * builds a request from the last known location, skips the call when no request is produced, and
 * reports results or errors through the two callbacks. Exceptions escaping a cycle are followed by
 * a backoff delay that resets after any cycle that completes normally.
 */
package unnamed

import android.content.Context
import android.location.Location
import android.os.SystemClock
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import ru.alneria.sdk.Logger
import ru.alneria.sdk.positioning.radar.DefaultHttpClient
import ru.alneria.sdk.positioning.radar.RadarApiSettings
import ru.alneria.sdk.positioning.radar.internal.CellTowerDataCollector
import ru.alneria.sdk.positioning.radar.internal.GeolocationDataCollector
import ru.alneria.sdk.positioning.radar.internal.IpAddressDataCollector
import ru.alneria.sdk.positioning.radar.internal.RadarGeolocationClient
import ru.alneria.sdk.positioning.radar.internal.WifiDataCollector

class RadarLocationSource(
    context: Context,
    private val settings: RadarApiSettings.ON,
    private val coroutineScope: CoroutineScope,
    private val onLocationChanged: (Location) -> Unit,
    private val onError: (Exception) -> Unit,
    private val lastLocationProvider: () -> Location?
) : AutoCloseable {
    private val wifiCollector = WifiDataCollector(context, coroutineScope = coroutineScope)
    private val cellTowerCollector = CellTowerDataCollector(context)
    private val ipAddressCollector = IpAddressDataCollector(context)
    private val geolocationCollector = GeolocationDataCollector(wifiCollector, cellTowerCollector, ipAddressCollector)
    private val geolocationClient = RadarGeolocationClient(settings.apiKey, settings.baseUrl, settings.appId, settings.httpClient)

    private var active = false
    private var pollingJob: Job? = null
    /**
     * Starts at the idle timeout; in this class only setPollInterval changes it.
     */
    private var pollIntervalMs = settings.idlePollTimeoutMs.toLong()

    init {
        Logger.i("RadarLocationService initialized")
    }

    private fun logSettings() {
        // Only whether appId and httpClient are custom is logged, not their values.
        Logger.v(
            "Radar initialized with settings:\n" +
                "baseUrl: ${settings.baseUrl}\n" +
                "appId: ${if (settings.appId != null) "custom" else "default"}\n" +
                "httpClient: ${if (settings.httpClient !is DefaultHttpClient) "custom" else "default"}\n" +
                "minimalAcceptableGpsAccuracyM: ${settings.minimalAcceptableGpsAccuracyM}\n" +
                "activePollTimeoutMs: ${settings.activePollTimeoutMs}\n" +
                "idlePollTimeoutMs: ${settings.idlePollTimeoutMs}\n"
        )
    }

    private suspend fun requestRadarLocation() {
        try {
            val lastLocation = lastLocationProvider.invoke()
            val geolocationRequest = geolocationCollector.collectGeolocationRequest(lastLocation)

            // A null request ends the cycle without invoking either callback, and the loop still
            // waits the normal interval.
            if (geolocationRequest == null) {
                Logger.v("Skipping Radar API request - no significant sensor changes")
                return
            }

            val response = geolocationClient.getGeolocation(geolocationRequest)

            // A success whose location is null produces no callback; a failure is wrapped into an
            // Exception carrying the error's text.
            response.fold(
                { geolocationResponse ->
                    geolocationResponse.location?.let { radarLocation ->
                        val location = Location("radar").apply {
                            latitude = radarLocation.latitude
                            longitude = radarLocation.longitude
                            accuracy = radarLocation.accuracy
                            // Both timestamps record when the response was received, not when the
                            // service computed the fix.
                            time = System.currentTimeMillis()
                            elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
                        }
                        onLocationChanged(location)
                    }
                },
                { error ->
                    onError(Exception("Radar API error: $error"))
                }
            )
        } catch (e: Exception) {
            // Cancellation must propagate so a cancelled polling job actually stops; swallowing it
            // here would let the loop keep running.
            if (e is CancellationException) throw e
            onError(e)
        }
    }

    private fun startPolling() {
        // Cancelling any previous job first keeps at most one polling loop running.
        pollingJob?.cancel()
        pollingJob = coroutineScope.launch {
            // Each launch gets a fresh backoff, so a restarted loop begins again from the initial
            // delay.
            val exponentialBackoff = ExponentialBackoff()
            while (active) {
                try {
                    requestRadarLocation()
                    // With the defaults, consecutive failures wait about 1000, 2000, 4000 ms and
                    // so on, each varied by up to 10%, capped at 60000 and never under 1000; one
                    // normal cycle returns this to 1000.
                    exponentialBackoff.reset()
                    delay(pollIntervalMs)
                } catch (ex: Exception) {
                    if (ex is CancellationException) throw ex
                    Logger.w("Error during Radar polling", ex)
                    onError(ex)
                    delay(exponentialBackoff.nextDelay())
                }
            }
        }
    }

    override fun close() {
        deactivate()
    }

    fun deactivate() {
        // Repeated calls are no-ops, so the Wi-Fi collector is stopped only once per activation.
        if (!active) return
        wifiCollector.stop()
        active = false
        pollingJob?.cancel()
        pollingJob = null
        Logger.i("RadarLocationService deactivated")
    }

    fun activate() {
        if (active) return
        // active must be true before startPolling, because the loop checks it on entry and would
        // otherwise exit immediately.
        active = true
        wifiCollector.start()
        startPolling()
        Logger.i("RadarLocationService activated")
        logSettings()
    }

    fun setPollInterval(intervalMs: Long) {
        // An unchanged interval returns early, so the running loop is neither restarted nor is its
        // backoff reset.
        if (pollIntervalMs == intervalMs) {
            return
        }
        pollIntervalMs = intervalMs

        // While inactive, only the stored value changes and the next activate uses it; while
        // active, the restart cuts short the current wait so the new interval applies at once.
        if (active) {
            pollingJob?.cancel()
            startPolling()
        }
        Logger.i("Radar polling interval set to $intervalMs ms")
    }
}
