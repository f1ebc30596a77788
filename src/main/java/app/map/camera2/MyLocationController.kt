package app.map.camera2

import android.content.Context

import app.common.callback.Releasable
import app.map.geometry.LocationPermissionChecker

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

import location4.LocationProvider

import ru.alneria.sdk.DGis
import ru.alneria.sdk.map.Map
import ru.alneria.sdk.map.MyLocationMapObjectSource
import ru.alneria.sdk.positioning.DefaultLocationSource
import ru.alneria.sdk.positioning.LocationSource
import ru.alneria.sdk.positioning.registerPlatformLocationSource

class MyLocationController(
    private val appContext: Context,
    private val map: Map,
    locationProvider: LocationProvider,
    locationSource: LocationSource
) : Releasable {
    private val coroutineScope: CoroutineScope = MainScope()
    private val platformLocationSource: LocationSource = locationSource
    private var locationSource: MyLocationMapObjectSource? = null
    private var locationJob: Job? = null

    init {
        // Collection runs on the main scope, so removing the source always happens on the main
        // thread.
        coroutineScope.launch {
            // Remove the location marker whenever location becomes unavailable
            locationJob = locationProvider.observeAvailability()
                .filter { !it }
                .onEach { removeLocationSource() }
                .launchIn(coroutineScope)
        }
        // Register platform location source
        registerPlatformLocationSource(DGis.context(), locationSource)
    }

    private fun removeLocationSource() {
        locationSource?.let {
            map.removeSource(it)
            locationSource = null
        }
    }

    /**
     * Enable or disable location tracking
     * @return true if permission is granted, false otherwise
     */
    fun setEnabled(enabled: Boolean): Boolean {
        // Check permission first
        val hasPermission = LocationPermissionChecker.hasLocationPermission(appContext)

        // Without permission the marker is removed even when enabling was asked for, and false is
        // returned.
        if (!hasPermission) {
            removeLocationSource()
            return false
        }

        if (enabled) {
            // A second enable call while a source exists changes nothing, so repeated calls are
            // idempotent.
            if (locationSource == null) {
                // Use the injected LocationSource for tracking the current location
                // Every new enable after a removal registers the same injected source again.
                registerPlatformLocationSource(DGis.context(), platformLocationSource)

                // Create MyLocationMapObjectSource which tracks the current location
                val newMyLocationMapObjectSource = MyLocationMapObjectSource(
                    DGis.context(),
                )
                map.addSource(newMyLocationMapObjectSource)
                locationSource = newMyLocationMapObjectSource
            }

        } else {
            removeLocationSource()
        }

        // The return value reports permission only, not whether tracking is now on.
        return true
    }

    override fun release() {
        // The job and scope are cancelled first so a late availability event cannot run after
        // release.
        locationJob?.cancel()
        coroutineScope.cancel()
        removeLocationSource()
    }
}
