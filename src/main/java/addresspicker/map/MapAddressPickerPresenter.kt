/*
 * Drives a map-based address picker: the user pans a center pin, each settled camera position is
 * reverse-geocoded after a short debounce, and the address found fills the bottom sheet and
 * re-enables the action button. openSearchAddress must run before attachView, start or any map
 * callback, because they read the lateinit searchArguments and componentName. Camera callbacks
 * feed centerMarkerMoveController and the active marker controller (pick-up or drop-off, chosen by
 * address kind), whose Flow and Rx streams are relayed back to the view. For pick-up addresses the
 * marker location drives nearest-car tracking, and each car update becomes an ETA shown on the
 * pin. Confirming copies the found address, reports it through searchAddressInteractor, then
 * exits, submits it to the preparing order or opens address search, depending on componentName and
 * startFromMap.
 */
package addresspicker.map

import android.Manifest
import android.os.Bundle
import address.search3.ReverseGeocoderInteractor as ReverseGeocoder
import order.screen.AddressScreen as ComponentName
import map.addresspicker.PickerState
import app.address2.AddressFormatter
import app.coupon.factory.MapCameraController
import app.coupon.factory.MapModeController
import app.coupon.factory.MinutesStateController
import app.coupon.factory.PinStateController
import tgf.feature.inappnotification.AppNotificationController as AppNotificationSource
import app.driver.eta.EtaCalculator
import app.driver.eta.EtaTracker as LocationTracker
import location2.LocationSource2
import app.location.LocationProvider as LocationInteractor
import app.map.model.MapCameraPosition
import app.inappnotification.factory.AppNotificationFactory
import app.helpers.OrderMapStateFactory as OrderParamsFactory
import app.order.helpers.SystemActionsHelper
import app.order.preparing.PreparingOrderPresenter as PreparingOrderInteractor
import app.resids.BasePresenter
import app.resids.MvpView
import app.navigation.GlobalResultRouter as ChildRouter
import app.rx.subscribeBy
import app.screen2.ScreenStyle as PinStyle
import map.addresspicker.SheetState as Screen
import app.screens.SearchAddressScreen
import app.core3.DeviceUtils
import app.core3.ResourceProvider
import app.configuration.RestrictedZonesInteractor as ConfigCache
import com.zennomex.R
import com.zennomex.designsystem.button.ButtonComponent
import com.zennomex.feature.address.picker.api.domain.entity.MapAddressPickerResult
import com.zennomex.feature.address.picker.api.presentation.entity.SearchAddressArgs
import com.zennomex.feature.location.place.domain.entity.LocationWithSource
import app.eta.model.NearestCarsEta as NearestCarsEntity
import geo.GeoUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import logging.Logger2
import regions.RegionsInteractor
import app.addresspicker4.AddressPickerEvents as AddressPickerBridge
import tgf.core.addresses.entity.AddressEntity
import tgf.core.addresses.entity.AddressKind
import tgf.core.common.map.LatLng
import tgf.core.common.map.toLatLng
import tgf.core.settings.domain.entity.RestrictedZoneEntity
import tgf.core.settings.domain.entity.RestrictedZonePointType
import tgf.map.base.model.MapLatLngBounds
import mapui.SealedMapBase as MarkerLocation
import mapui.SheetDirection as MarkerMoveState
import mapui.EmptyMapState as MarkerViewDescriptorEmpty
import mapui.LocationState as MarkerViewDescriptorLocation
import ui.map.MarkerViewInfo

/**
 * The presenter is itself the coroutine scope (launch and launchIn(this) are called on it), so
 * every Job kept below runs in that scope.
 */
class MapAddressPickerPresenter internal constructor(
    private val locationInteractor: LocationInteractor,

    private val searchAddressInteractor: AddressPickerBridge,

    private val reversGeocoderInteractor: ReverseGeocoder,

    private val centerMarkerMoveController: MapModeController,

    private val pickUpCenterMarkerViewController: MinutesStateController,

    private val dropOffCenterMarkerViewController: PinStateController,

    private val router: ChildRouter,

    private val appUtils: SystemActionsHelper,

    private val appCoreUtils: DeviceUtils,

    private val resourceUtils: ResourceProvider,

    private val nearestCarsInteractor: LocationTracker,

    private val etaInteractor: EtaCalculator,

    private val preparingOrderInteractor: PreparingOrderInteractor,

    private val nearestCarsParamsBuilder: OrderParamsFactory,

    private val addressFormatter: AddressFormatter,

    private val restrictedZonesInteractor: ConfigCache,

    private val appNotificationInteractor: AppNotificationSource,

    private val appNotificationBuilder: AppNotificationFactory
) : BasePresenter<PickerState>(), AddressPickerMapContract {

    /**
     * Last address passed to applyAddress; while null, buildResultAddress returns null, so dismiss
     * and requestLocationPermission do nothing.
     */
    private var address: AddressEntity? = null
    /**
     * Set by applyAddress and cleared by hideMapLoader; identifyPlace uses it to choose between
     * re-applying a cached nearby address and only re-pointing the marker, and
     * setCurrentLocationOrDefault skips moving the camera while it is true.
     */
    private var addressSelected: Boolean = false
    /**
     * requestLocationJob and currentLocationJob are skipped while active; identifyPlaceJob,
     * nearestCarsJob and markerJob are cancelled and replaced by each new request.
     */
    private var requestLocationJob: Job? = null
    private var currentLocationJob: Job? = null
    private var identifyPlaceJob: Job? = null
    private var nearestCarsJob: Job? = null
    private var markerJob: Job? = null

    /**
     * Set only in openSearchAddress; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var searchArguments: SearchAddressArgs
    private var startFromMap: Boolean = false
    private lateinit var componentName: ComponentName
    /**
     * Empty until start() resolves it from string resources.
     */
    private var searchHint: String = ""

    override fun attachView(view: PickerState, savedInstanceState: Bundle?) {
        super.attachView(view, savedInstanceState)
        // Each MarkerMoveState from the mode controller is forwarded to the view for as long as
        // the presenter scope lives.
        centerMarkerMoveController.modeFlow.onEach(::processMarkerMoveState).launchIn(this)
        bindMarkerObservers(view)
        // Zones are drawn only in ADDRESS_PICKER mode; a pick-up address filters to PICK_UP zones,
        // any other kind to ALL_POINTS, the same rule onCameraMove applies.
        if (componentName == ComponentName.ADDRESS_PICKER) {
            with(preparingOrderInteractor) {
                val zones = restrictedZonesInteractor.filterZones(
                    preparingOrder.cityId, preparingOrder.date.getDate(),
                    if (searchArguments.addressKind == AddressKind.PICK_UP_ADDRESS)
                        RestrictedZonePointType.PICK_UP else RestrictedZonePointType.ALL_POINTS
                )
                view.showRestrictedZones(zones)
            }
        }
    }

    override fun detachView(view: PickerState) {
        super.detachView(view)
    }

    override fun onCameraMoveStarted(cameraPosition: MapCameraPosition, startedByUser: Boolean) {
        // A moving camera makes any pending geocode stale, so it is cancelled; only a user drag
        // also clears the bottom sheet.
        identifyPlaceJob?.cancel()
        if (startedByUser) {
            view?.renderBottomSheet(Screen.Empty)
        }
        launch {
            centerMarkerMoveController.onCameraIdle(cameraPosition.toModePosition(), startedByUser)
        }
    }

    override fun dismiss() {
        // Without an identified address the action does nothing.
        val address = buildResultAddress() ?: return
        prepareAddress(address)
        notifyAddressResult(address, MapAddressPickerResult.Source.ACTION_BUTTON)
        when (componentName) {
            ComponentName.ADDRESS_PICKER -> {
                if (startFromMap) {
                    submitAddress(address)
                } else {
                    router.exit()
                }
            }
            ComponentName.SEARCH_ADDRESS -> router.exit()
        }
    }

    override fun getMapCenter(): LatLng {
        // Throws IllegalArgumentException when the provider has no point;
        // setCurrentLocationOrDefault also falls back to this value.
        return requireNotNull(locationInteractor.getLatLng())
    }

    override fun onCameraIdle(cameraPosition: MapCameraPosition, visibleBounds: MapLatLngBounds) {
        // The active marker controller gets the final position at once, the mode controller
        // asynchronously in the presenter scope.
        getActiveMarkerController().onCameraChanged(cameraPosition)
        launch {
            centerMarkerMoveController.onCameraMoved(cameraPosition.toModePosition())
        }
    }

    /**
     * Reports the address with source ADDRESS_NAME and exits in picker mode; in search mode it
     * opens address search prefilled with the address and set to search on start.
     */
    override fun requestLocationPermission() {
        val address = buildResultAddress() ?: return
        prepareAddress(address)
        when (componentName) {
            ComponentName.ADDRESS_PICKER -> {
                notifyAddressResult(address, MapAddressPickerResult.Source.ADDRESS_NAME)
                router.exit()
            }
            ComponentName.SEARCH_ADDRESS -> {
                router.navigateTo(SearchAddressScreen(searchArguments.copy(
                    address = address, needStartSearchOnStart = true
                )))
            }
        }
    }

    /**
     * Inside a restricted zone the camera is pushed to the zone's nearest allowed point, a toast
     * is shown and the early return skips geocoding, so the stored address keeps its previous
     * value.
     */
    override fun onCameraMove(cameraPosition: MapCameraPosition) {
        if (componentName == ComponentName.ADDRESS_PICKER) {
            with(preparingOrderInteractor) {
                val zone = restrictedZonesInteractor
                    .findRestrictedZone(
                        preparingOrder.cityId,
                        preparingOrder.date.getDate(),
                        cameraPosition.target,
                        if (searchArguments.addressKind == AddressKind.PICK_UP_ADDRESS)
                            RestrictedZonePointType.PICK_UP else RestrictedZonePointType.ALL_POINTS
                    )
                if (zone != null) {
                    view?.moveCamera(zone.findNearestLocation(cameraPosition.target), false, true)
                    showRestrictedZoneToast(zone)
                    return
                }
            }
        }
        launch {
            centerMarkerMoveController.switchToMap()
        }
        view?.renderBottomSheet(Screen.Titled(searchHint))
        identifyPlace(LocationWithSource(cameraPosition.target, LocationSource2.USER))
    }

    /**
     * Only pick-up addresses track nearest cars; the previous collector is cancelled first so only
     * one feeds onNearestCarsChanged.
     */
    override fun onCancel() {
        if (searchArguments.addressKind == AddressKind.PICK_UP_ADDRESS) {
            markerJob?.cancel()
            markerJob = nearestCarsInteractor.updates
                    .onEach(::onNearestCarsChanged)
                    .launchIn(this)
        }
    }

    override fun openAddressSearch() {
        requestLocationAccess()
        view?.enableMyLocation()
    }

    override fun onMyLocationButtonClick() {
        requestLocationAccess()
    }

    override fun onLocationPermissionDenied(isPermanentlyDenied: Boolean) {
        if (isPermanentlyDenied) {
            view?.showLocationPermissionRequired()
        }
    }

    /**
     * Stops the nearest-car collection started by onCancel, so the ETA on the pin is no longer
     * refreshed.
     */
    override fun onConfirm() {
        markerJob?.cancel()
    }

    /**
     * Favorite searches take precedence over the address kind when choosing the hint;
     * DESTINATION_ADDRESS has its own pin, and every kind other than pick-up and destination uses
     * the drop-off pin.
     */
    override fun start() {
        searchHint = resourceUtils.getString(
            if (searchArguments.isFavorite()) {
                R.string.address_bottom_sheet_search
            } else if (searchArguments.addressKind == AddressKind.PICK_UP_ADDRESS) {
                R.string.address_pickup_placeholder
            } else {
                R.string.address_dropoff_placeholder
            }
        )
        view?.showBackButton()
        view?.applyScreenStyle(
            when(searchArguments.addressKind) {
                AddressKind.PICK_UP_ADDRESS -> PinStyle(
                    R.drawable.ic_address_pin_pick_up,
                    R.attr.cm_pick_up_color
                )
                AddressKind.DESTINATION_ADDRESS -> PinStyle(
                    R.drawable.ic_address_pin_destination,
                    R.attr.cm_destination_color
                )
                else -> PinStyle(
                    R.drawable.ic_address_pin_drop_off,
                    R.attr.cm_drop_off_color
                )
            }
        )
    }

    override fun setMyLocationButtonEnabled(isEnabled: Boolean) {
        if (isEnabled) {
            requestLocationAccess()
            view?.enableMyLocation()
        }
    }

    /**
     * Must be the first call, since almost every other method reads these three fields.
     */
    override fun openSearchAddress(searchArguments: SearchAddressArgs, startFromMap: Boolean, componentName: ComponentName) {
        this.searchArguments = searchArguments
        this.startFromMap = startFromMap
        this.componentName = componentName
    }

    override fun moveMapTo(location: LatLng) {
    }

    /**
     * A location carried in the arguments is shown and geocoded; without one, the device location
     * or the default map center is used.
     */
    override fun hideMapLoader() {
        addressSelected = false
        searchArguments.address?.location?.let {
            view?.moveCamera(it, true, false)
            identifyPlace(LocationWithSource(it, LocationSource2.USER))
        } ?: setCurrentLocationOrDefault()
    }

    override fun showLocationUnavailable() {
        if (startFromMap) view?.finishWithResultOk() else router.exit()
    }

    /**
     * Only changes made while scaling trigger a geocode here; plain pans reach identifyPlace
     * through onCameraMove.
     */
    override fun onMapCameraChanged(location: LatLng, locationChangedWhileScaling: Boolean) {
        if (locationChangedWhileScaling) {
            identifyPlace(LocationWithSource(location, LocationSource2.USER))
        }
    }

    /**
     * PICK_UP adds the address to the preparing order and DROP_OFF sets it; other kinds, such as
     * destination, only finish with an OK result.
     */
    private fun submitAddress(address: AddressEntity) {
        when (searchArguments.addressKind) {
            AddressKind.PICK_UP_ADDRESS -> preparingOrderInteractor.addAddress(address)
            AddressKind.DROP_OFF_ADDRESS -> preparingOrderInteractor.setAddress(address)
            else -> {}
        }
        view?.finishWithResultOk()
    }

    /**
     * Depends on searchArguments, so it is valid only after openSearchAddress; the same kind
     * always yields the same controller.
     */
    private fun getActiveMarkerController(): MapCameraController {
        return if (searchArguments.addressKind == AddressKind.PICK_UP_ADDRESS) {
            pickUpCenterMarkerViewController
        } else {
            dropOffCenterMarkerViewController
        }
    }

    /**
     * When the stored address lies within GeoUtils accuracy of the new point it is reused with no
     * geocode; otherwise the old request is cancelled, the button shows loading, the marker
     * resets, and after the delay the point is reverse-geocoded. Three camera events 30 ms apart
     * cancel the first two jobs during their delay, so only one geocode runs.
     */
    private fun identifyPlace(locationWithSource: LocationWithSource) {
        address?.let {
            if (GeoUtils.isWithinAccuracy(it.location, locationWithSource.location)) {
                if (!addressSelected) {
                    applyAddress(it)
                } else {
                    getActiveMarkerController().onLocationChanged(it.location)
                    view?.setActionButtonState(ButtonComponent.ButtonState.DEFAULT)
                    view?.renderBottomSheet(Screen.Titled(searchHint))
                }
                return
            }
        }
        identifyPlaceJob?.cancel()
        view?.setActionButtonState(ButtonComponent.ButtonState.LOADING)
        getActiveMarkerController().onReset()
        identifyPlaceJob = launch {
            delay(IDENTIFY_DELAY)
            // Both checks keep a job cancelled by a newer identifyPlace from applying its result,
            // the second covering a cancellation that arrives while reverseGeocode runs.
            if (!isActive) return@launch
            val address = reversGeocoderInteractor.reverseGeocode(locationWithSource.location).address
            if (!isActive) return@launch
            Logger2.debug("Identified place: $address")
            applyAddress(address)
        }
    }

    /**
     * Recentres the camera on the geocoded point, so the pin snaps to the resolved address; a null
     * formatted text shows as an empty string.
     */
    private fun applyAddress(address: AddressEntity) {
        this.address = address
        view?.moveCamera(address.location, false, true)
        getActiveMarkerController().onLocationChanged(address.location)
        addressSelected = true
        view?.setActionButtonState(ButtonComponent.ButtonState.DEFAULT)
        view?.renderBottomSheet(Screen.Addressed(searchHint, address.getFullText(addressFormatter).orEmpty()))
    }

    /**
     * Works on a copy so the stored address is not changed. destinationId comes from the source
     * address unless the result is tell-to-driver, and for favorites spec is replaced and
     * favoriteAddressType taken from the arguments when non-null.
     */
    private fun buildResultAddress(): AddressEntity? {
        var resultAddress = address?.copy() ?: return null
        val sourceAddress = searchArguments.address
        if (!resultAddress.isTellToDriver && sourceAddress != null) {
            resultAddress.destinationId = sourceAddress.destinationId
        }
        return if (searchArguments.isFavorite()) {
            resultAddress = resultAddress.copy(
                spec = searchArguments.addressSpec,
                favoriteAddressType = searchArguments.addFavoriteAddressType
                        ?: resultAddress.favoriteAddressType
            )
            resultAddress
        } else {
            resultAddress
        }
    }

    private fun prepareAddress(address: AddressEntity) {
    }

    /**
     * Checks run in order: permission first, then location services, and only then is a location
     * fetched.
     */
    private fun requestLocationAccess() {
        if (!appUtils.hasPermission(Manifest.permission.ACCESS_FINE_LOCATION)) {
            view?.requestLocationPermission()
            return
        }
        if (!appCoreUtils.isLocationEnabled) {
            requestEnableLocation()
            return
        }
        setCurrentLocationOrDefault()
    }

    private fun requestEnableLocation() {
        // At most one settings request runs at a time. Status 0 re-runs requestLocationAccess,
        // which rechecks permission and services, and any other status is ignored.
        if (requestLocationJob?.isActive == true) return
        requestLocationJob = launch {
            val placeInfo = locationInteractor.getLocationStatus()
            val locationSettingResult = placeInfo.getStatus()
            // Status 1 carries an intent that lets the user turn location on
            when (locationSettingResult.statusCode) {
                0 -> requestLocationAccess()
                1 -> locationSettingResult.pendingIntent?.let { resolution ->
                    view?.startIntentSender(resolution.intentSender)
                }
            }
        }
    }

    /**
     * The result carries the address, the metadata from the arguments and the source that
     * triggered it.
     */
    private fun notifyAddressResult(address: AddressEntity, source: MapAddressPickerResult.Source) {
        searchAddressInteractor.reportMapAddress(searchArguments.searchAddressSourceInfo,
            MapAddressPickerResult(address, searchArguments.addressMetaInfo, source))
    }

    /**
     * Streams are subscribed on the computation scheduler and observed on the main thread, errors
     * are only logged, and the disposables are handed to addDisposable; the pick-up state stream
     * exists only for pick-up addresses.
     */
    private fun bindMarkerObservers(view: MvpView) {
        if (searchArguments.addressKind == AddressKind.PICK_UP_ADDRESS) {
            addDisposable(pickUpCenterMarkerViewController.observeState()
                    .subscribeOn(io.reactivex.schedulers.Schedulers.computation())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribeBy(::onPickUpMarkerLocationChanged, { Logger2.e(it) }))
        }
        addDisposable(getActiveMarkerController().observeMode()
                .subscribeOn(io.reactivex.schedulers.Schedulers.computation())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeBy(::processMarkerViewInfo, { Logger2.e(it) }))
    }

    /**
     * An empty descriptor stops car tracking, and a located one retargets the tracker at the new
     * pin position.
     */
    private fun onPickUpMarkerLocationChanged(markerLocation: MarkerLocation) {
        when (markerLocation) {
            is MarkerViewDescriptorEmpty -> nearestCarsInteractor.stopTracking()
            is MarkerViewDescriptorLocation -> updateNearestCars(markerLocation.location)
        }
    }

    private fun processMarkerViewInfo(markerViewInfo: MarkerViewInfo) {
        view?.showMarkerInfo(markerViewInfo)
    }

    private fun processMarkerMoveState(markerMoveState: MarkerMoveState) {
        view?.onMarkerMoveStateChanged(markerMoveState)
    }

    /**
     * Tracking parameters combine the pin location with the global RegionsInteractor.cityId.
     */
    private fun updateNearestCars(location: LatLng) {
        val params = nearestCarsParamsBuilder
            .buildState(location, RegionsInteractor.cityId)
        nearestCarsInteractor.updateParams(params)
    }

    /**
     * Each update cancels the previous ETA computation and runs on the IO dispatcher. It uses the
     * stored address location, not the raw pin, returns early when no address exists yet, and
     * shows the minutes only if no newer update cancelled it.
     */
    private fun onNearestCarsChanged(nearestCars: NearestCarsEntity) {
        nearestCarsJob?.cancel()
        nearestCarsJob = launch(Dispatchers.IO) {
            val location = address?.location?.copy() ?: return@launch
            val eta = etaInteractor.calculateEta(location, nearestCars, preparingOrderInteractor.getPriceInfo())
            if (isActive) pickUpCenterMarkerViewController.showMinutes(eta.minutes)
        }
    }

    /**
     * With services off no GPS fix is requested and getMapCenter supplies the point, which is
     * still geocoded with source GPS. A call made while a previous one runs is dropped, and the
     * camera moves only when no address is selected yet.
     */
    private fun setCurrentLocationOrDefault() {
        val locationEnabled = appCoreUtils.isLocationEnabled
        if (!locationEnabled) {
            Logger2.warn("Location services unavailable")
        }
        if (currentLocationJob?.isActive == true) return
        currentLocationJob = launch {
            // The last known device location is used, falling back to the default point when there
            // is none or location services are off.
            var location = (if (locationEnabled) locationInteractor.getGpsLocation()?.toLatLng() else null)
                ?: getMapCenter()
            if (!addressSelected) {
                view?.moveCamera(location, true, false)
            }
            identifyPlace(LocationWithSource(location, LocationSource2.GPS))
        }
    }

    /**
     * The zone's own title is used unless it is null or empty; otherwise the text depends on
     * whether a pick-up address is being chosen.
     */
    private fun showRestrictedZoneToast(zone: RestrictedZoneEntity) {
        val isPickUpZone = searchArguments.addressKind == AddressKind.PICK_UP_ADDRESS
        val message = zone.notificationTitle.takeUnless { it.isNullOrEmpty() }
            ?: resourceUtils.getString(if (isPickUpZone) {
                R.string.toast_pick_up_restricted
            } else {
                R.string.toast_destination_restricted
            })
        appNotificationInteractor.showNotification(appNotificationBuilder.createNeutralBySubtitle(message))
    }

    /** The map hands its camera in the map package's position, the mode controller reads the same fields as app.map2's. */
    private fun MapCameraPosition.toModePosition() = app.map2.MapCameraPosition(target, zoom, tilt, bearing)

    private companion object {

        // Debounce in milliseconds before identifyPlace geocodes, so fast camera changes collapse
        // into one request.
        private const val IDENTIFY_DELAY = 100L
    }
}
