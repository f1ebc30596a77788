/*
 * Shows or hides the map's my-location marker by adding a MyLocationMapObjectSource to the map or
 * removing it. The source is removed when the marker is disabled, when location permission is
 * missing, or when the provider reports location as unavailable. The platform location source is
 * registered with the SDK context when the manager is built and again on each enable. Coroutines
 * run in a MainScope, and release cancels that scope.
 */
package app.alneria.manager

import android.content.Context
import app.location2.LocationProvider
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import listeners.Releasable
import map.geometry.LocationPermissionChecker
import ru.alneria.sdk.DGis
import ru.alneria.sdk.map.Map
import ru.alneria.sdk.map.MyLocationMapObjectSource
import ru.alneria.sdk.positioning.DefaultLocationSource
import ru.alneria.sdk.positioning.LocationSource
import ru.alneria.sdk.positioning.registerPlatformLocationSource

class DgisMyLocationManager(
    private val appContext: Context,
    private val dgisMap: Map,
    locationProvider: LocationProvider,
    locationSource: LocationSource
) : Releasable {
    /**
     * Null while no marker source is on the map. It is set only by setMyLocationEnabled and
     * cleared only by removeMyLocationSource.
     */
    private var locationSource: MyLocationMapObjectSource? = null
    private val platformLocationSource: LocationSource = locationSource
    private val scope = MainScope()
    private var locationJob: Job? = null

    init {
        // Starts asynchronously, so locationJob stays null until this coroutine has run.
        scope.launch {
            val availabilityFlow = locationProvider.requestAvailability()
            // Remove the location marker whenever location becomes unavailable
            locationJob = availabilityFlow
                .filter { !it }
                .onEach {
                    // Only false values reach this point. When location becomes available again
                    // the marker is not restored; setMyLocationEnabled must be called again.
                    removeMyLocationSource()
                }
                .launchIn(scope)
        }
        // The source passed in is registered at construction. Enabling later registers the
        // same source again.
        registerPlatformLocationSource(DGis.context(), locationSource)
    }

    /**
     * Does nothing when no source is present, so calling it repeatedly is harmless.
     */
    private fun removeMyLocationSource() {
        locationSource?.also {
            dgisMap.removeSource(it)
            locationSource = null
        }
    }

    /**
     * Returns false only when permission is missing, and in that case the marker is also removed.
     * Otherwise it returns true for both enabling and disabling. Enabling twice adds no second
     * source.
     */
    fun setMyLocationEnabled(enabled: Boolean): Boolean {
        if (!LocationPermissionChecker.hasLocationPermission(appContext)) {
            removeMyLocationSource()
            return false
        }

        if (!enabled) {
            removeMyLocationSource()
        } else if (locationSource == null) {
            registerPlatformLocationSource(DGis.context(), platformLocationSource)
            MyLocationMapObjectSource(DGis.context()).also {
                dgisMap.addSource(it)
                this.locationSource = it
            }
        }

        return true
    }

    override fun release() {
        locationJob?.cancel()
        // Cancelling the scope also stops the availability collector when locationJob has not been
        // assigned yet.
        scope.cancel()
        removeMyLocationSource()
    }
}
