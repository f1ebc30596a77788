/*
 * Drives an AR view that points the user toward a driver by merging three streams into one view
 * state: the user's location, order snapshots that carry the driver position, and compass
 * readings. Location updates set lastLocation, and order updates set lastDriverLatLng. Both
 * recompute the distance text, and compass readings use the two positions to rotate the arrow and
 * the map. Permission callbacks re-run checkPermissions, which posts one of three state events,
 * and a location grant starts location collection. The host must call startCompassSensor and
 * subscribePermissions or unsubscribePermissions itself.
 */
package com.zennomex.presentation.main.mainfragment.teldezo

import android.app.Activity
import android.location.Location
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.viewModelScope
import app.core.resources.DistanceFormatter
import app.core.resources.ResourceProvider as ResourceUtils
import app.location.LocationProvider
import app.order.domain.OrderRepository
import app.permissions.PermissionCallback
import app.permissions.PermissionsManager
import teldezo.ArTrackingIdleState
import teldezo.ArTrackingReadyState
import teldezo.ArTrackingSearchState
import teldezo.ArTrackingViewState
import app.core.ui.DismissEvent
import logging.Logger
import com.zennomex.core.ui.mvvm.BaseViewModel
import geo.GeoUtils.bearingBetween
import geo.GeoUtils.distanceMeters
import kotlin.math.abs
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import tgf.core.common.map.LatLng
import tgf.core.common.map.toLatLng
import app.order.state.OrderStateSnapshot
import tgf.core.sensors.compass.TGFCompassSensor

class ArTrackingViewModel(
    private val locationInteractor: LocationProvider,
    private val orderInteractor: OrderRepository,
    private val resourceUtils: ResourceUtils,
    private val permissionsProvider: PermissionsManager,
    private val logger: Logger
) : BaseViewModel<ArTrackingViewState>(), PermissionCallback {

    companion object {
        /**
         * Distance in meters that must be exceeded before the distance text gets a "~" prefix.
         */
        private const val ERROR_METER_TOLERANCE = 30
        /**
         * Ratio of fix accuracy to driver distance at or above which the distance is shown as
         * approximate.
         */
        private const val ERROR_RATIO = 0.3f
        /**
         * Degrees the compass heading must differ from the stored map bearing before the map
         * bearing is replaced.
         */
        private const val BEARING_CHANGE_TOLERANCE = 5f
    }

    /**
     * Latest user fix, used for both the arrow bearing and the distance; it stays null until the
     * first location arrives.
     */
    private var lastLocation: Location? = null
    /**
     * Last known driver position. An order snapshot without a driver location leaves it unchanged.
     */
    private var lastDriverLatLng: LatLng? = null
    private var locationJob: Job? = null
    private var compassSensor: TGFCompassSensor? = null

    override fun createState(): ArTrackingViewState {
        return ArTrackingViewState(
            arrowRotationY = 0f,
            mapBearing = 0f,
            driverLocation = null,
            driverDistance = null,
            userLocation = null,
            myLocationMarkerEnabled = permissionsProvider.isEnabled()
        )
    }

    /**
     * The order flow is collected in the view model's own scope, and each snapshot can either
     * dismiss the screen or move the driver.
     */
    init {
        observeLocationUpdates()
        orderInteractor.observeOrderUpdates()
            .onEach(::onTrackingOrderChanged)
            .launchIn(this)
    }

    private fun observeLocationUpdates() {
        // Stops onResultGranted from starting a second collector while one is still active.
        if (locationJob?.isActive == true) return

        viewModelScope.launch {
            // The job of the collecting coroutine is kept so that it can be cancelled later
            locationJob = locationInteractor.getLocationResult().onEach { result ->
                result.getOrNull()?.let { handleLocationUpdate(it) }
            }.launchIn(viewModelScope)
        }
    }

    /**
     * Heading 30 with the driver at bearing 90 gives arrowRotationY -(90-30) = -60. With map
     * bearing 10, a reading of 13 is ignored and 16 replaces it.
     */
    private fun onCompassDataChanged(data: TGFCompassSensor.CompassReading) {
        var arrowRotationY = requireState().arrowRotationY
        var mapBearing = requireState().mapBearing

        val location = lastLocation
        val driverLocation = lastDriverLatLng

        val calculateArrow = location != null && driverLocation != null

        if (location != null && driverLocation != null) {
            val lastLocationBear = bearingBetween(
                location,
                driverLocation
            )
            arrowRotationY = -(lastLocationBear - data.degrees)
        }

        val calculateMap = abs(mapBearing - data.degrees) >= BEARING_CHANGE_TOLERANCE
        if (calculateMap) {
            mapBearing = data.degrees
        }

        // Once both positions are known, state is set on every reading even if the values did not
        // change.
        if (calculateArrow || calculateMap) {
            setState(
                requireState()
                    .copy(
                        arrowRotationY = arrowRotationY,
                        mapBearing = mapBearing
                    )
            )
        }
    }

    /**
     * Distance is rebuilt on each fix because both the position and its accuracy may change.
     */
    private fun handleLocationUpdate(location: Location) {
        lastLocation = location
        setState(
            requireState().copy(
                driverDistance = buildDistanceText(),
                userLocation = location.toLatLng()
            )
        )
    }

    /**
     * A null snapshot, a non-trackable order or unavailable tracking info all post DismissEvent.
     * Otherwise state changes only when the snapshot carries a current driver location.
     */
    private fun onTrackingOrderChanged(wrapper: OrderStateSnapshot?) {
        when {
            wrapper == null ||
                !wrapper.order.isTrackable() ||
                !wrapper.order.trackingInfo().isAvailable() -> singleEvents.post(DismissEvent)
            else -> {
                wrapper.state?.driverLocation?.current?.let { driverLocation ->
                    lastDriverLatLng = driverLocation
                    setState(
                        requireState().copy(
                            driverLocation = lastDriverLatLng,
                            driverDistance = buildDistanceText()
                        )
                    )
                }
            }
        }
    }

    private var locationRationaleShown = false
    private var cameraRationaleShown = false

    private fun checkPermissions() {
        logger.log(
            tag = "TeldeZo",
            message = "checkPermissions camera=${permissionsProvider.isPermanentlyDenied()} location=${permissionsProvider.isEnabled()}"
        )
        when {
            !permissionsProvider.isPermanentlyDenied() -> {
                singleEvents.post(event = ArTrackingSearchState)
            }
            !permissionsProvider.isEnabled() -> {
                singleEvents.post(event = ArTrackingReadyState)
            }
            else -> {
                singleEvents.post(event = ArTrackingIdleState)
            }
        }
    }

    /**
     * Returns null until both positions are known. For accuracy 20 and 50 m the ratio is 0.4,
     * which is at least 0.3 with 50 > 30, so the result is "~" plus the formatted text.
     */
    private fun buildDistanceText(): String? {
        val location = lastLocation
        val driverLocation = lastDriverLatLng
        return if (location != null && driverLocation != null) {
            val meters = distanceMeters(location, driverLocation).toInt()
            // When meters is 0 this float division gives infinity or NaN, but the meters check
            // still keeps the prefix off.
            val ratio = location.accuracy / meters
            val distanceText = DistanceFormatter.formatDistance(resourceUtils, meters, 1)
            if (ratio >= ERROR_RATIO && meters > ERROR_METER_TOLERANCE) {
                "~$distanceText"
            } else {
                distanceText
            }
        } else {
            null
        }
    }

    fun subscribePermissions() {
        // Checks right away so the view gets a state before any callback arrives, then registers
        // for results.
        checkPermissions()
        permissionsProvider.register(PermissionsManager.PermissionOwnerType.AR_TRACKING, this)
    }

    fun unsubscribePermissions() {
        permissionsProvider.unregister(PermissionsManager.PermissionOwnerType.AR_TRACKING, this)
    }

    fun onBackPressed() {
        singleEvents.post(DismissEvent)
    }

    fun requestCameraPermission() {
        // After a recorded camera denial, the next request opens system settings instead of the
        // request call.
        if (cameraRationaleShown) {
            permissionsProvider.openSettings()
        } else {
            permissionsProvider.cancelRequestCode(42)
        }
    }

    fun onCloseClicked() {
        singleEvents.post(DismissEvent)
    }

    fun requestLocationPermission() {
        // After a recorded location denial, the next request opens settings instead.
        if (locationRationaleShown) {
            permissionsProvider.openSettings()
        } else {
            permissionsProvider.cancelRequest(9)
        }
    }

    override fun onCameraGranted(requestCode: Int) {
        checkPermissions()
    }

    override fun onCameraDenied(requestCode: Int) {
        // Setting the flag first means the next requestCameraPermission call goes to settings.
        cameraRationaleShown = true
        checkPermissions()
    }

    /**
     * Re-evaluates the state, starts location collection if it is not running, and shows the
     * user's marker.
     */
    override fun onResultGranted(requestCode: Int) {
        checkPermissions()
        observeLocationUpdates()
        setState(requireState().copy(myLocationMarkerEnabled = true))
    }

    override fun onResultDenied(requestCode: Int) {
        locationRationaleShown = true
        checkPermissions()
    }

    override fun onResultCancelled(requestCode: Int) {
        // do nothing
    }

    override fun onCleared() {
        super.onCleared()
        // Cancels only the location collector kept in locationJob.
        locationJob?.cancel()
    }

    fun getCurrentLocation(): LatLng {
        // No known place yet: the camera starts at zero and follows the first user location.
        return locationInteractor.getLatLng() ?: LatLng.ZERO
    }

    fun startCompassSensor(parentActivity: Activity, lifecycle: Lifecycle) {
        // Creates a new sensor for the given activity and lifecycle, and forwards its readings to
        // onCompassDataChanged in the view model's scope.
        compassSensor = TGFCompassSensor(parentActivity, lifecycle)
        compassSensor?.readings?.onEach { compassData ->
            onCompassDataChanged(compassData)
        }?.launchIn(this)
    }
}
