/*
 * Presents the main map screen: it keeps one mutable MapModel and redraws the view from it
 * whenever one of many event sources changes it. attachView subscribes to screen-state, offset,
 * pricing, region-status, restricted-zone, order-stage and location streams, and to the
 * preparing-order and tracking-order streams through a separate scope. Preparing-order changes
 * drive the pick-up and drop-off markers, the ETA text and nearest-car tracking. Tracking-order
 * changes drive the driver marker, the driver route and the camera overview. Camera callbacks from
 * the view feed the interaction controllers and trigger reverse geocoding of the pick-up point.
 * attachView has to run before the start and stop callbacks, because those use the view, the
 * collectors and the cars controller that attach sets up.
 */
package com.zennomex.presentation.main.map.presenter

import android.animation.ValueAnimator
import android.location.Location
import android.os.Bundle

import app.order.domain.OrderRepository as OrderService
import app.torsatro.TorsaTroApplication
import app.helpers.OrderMapStateFactory as OrderParamsFactory
import app.order.helpers.SystemActionsHelper
import app.core.resources.AppUtils
import app.delivery.MainBottomSheetController
import app.pricing.PricingState
import app.arrivaltime.CarsController
import cars.MapCrossPromoMarkerController
import app.coupon.factory.MapModeController
import app.arrivaltime.PickUpAddressBubbleController
import app.configuration.CitySettingsInteractor
import app.configuration.RestrictedZonesInteractor
import com.zennomex.R
import com.zennomex.core.route.domain.entity.RouteType
import com.zennomex.presentation.main.GlobalMainPresenterImp
import com.zennomex.presentation.main.map.MapModel
import com.zennomex.presentation.main.map.RestrictedZoneData
import com.zennomex.presentation.main.map.mapdata.AddressMarkerData
import com.zennomex.presentation.main.map.mapdata.DriverStatusMarkerData
import com.zennomex.presentation.main.map.mapdata.InfoMarkerData
import com.zennomex.presentation.main.map.mapdata.MapCameraData
import com.evernote.android.state.State
import app.datetime2.DateTimeUtils
import app.datetime2.DurationFormatter
import app.driver.eta.DriverInteractor
import app.driver.eta.EtaCalculator
import app.driver.eta.EtaTracker as LocationTracker
import errorlog.ErrorLogger
import app.android.extensions.isOneOf
import geo.GeoUtils
import address.search3.ReverseGeocoderInteractor as ReverseGeocoder
import app.followme.AnimatorRegistry
import app.followme.ZeroAccuracyReporter
import cars.CarsCallback
import locationhistory.RecentLocations
import app.prefs.LocationPrefValue
import app.log.TaggedLogger
import app.main.controller.MainControlsVisibilityController
import app.eta.DriverResult
import app.main.MainScreenState
import app.main.MainScreenStateController
import app.map2.MapCameraPosition
import panel.MapTarget as CenterMode
import panel.PanelState as FollowMeState
import map.camera.MapProvider
import app.camera.CameraMoveEventSource as CameraMoveController
import app.map.offset.MapOffset
import app.map.offset.MapOffsetProvider
import mapview.MainMapView
import mainmap.MainMapPresenter
import mapui.SheetDirection as SheetPosition
import app.resids.BasePresenter
import app.eta.model.NearestCarsEta as NearestCarsResult
import app.inappnotification.factory.AppNotificationFactory
import tgf.feature.inappnotification.AppNotificationController as AppNotificationSource
import order.changes.OrderField
import order.changes.OrderStage
import app.permissions.PermissionCallback
import app.permissions.PermissionsManager as PermissionHost
import preparing.PreparingOrderWithChanges
import order.changes.OrderChanges as PreparingOrderChanges
import order.changes.OrderField as PreparingOrderField
import app.order.preparing.PreparingOrderPresenter
import app.settings.AppPreferences
import regions.RegionsInteractor
import app.core3.ResourceProvider
import app.address.suggest.RouteAddresses
import app.tariff.Route
import app.availability.Availability
import tariffs2.TariffsInteractor
import citytime.TimeZoneResolver as CityTimeZoneProvider
import app.order.state.OrderStateSnapshot as OrderWithState
import app.location.LocationProvider

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

import java.util.concurrent.TimeUnit

import tgf.core.addresses.entity.AddressEntity
import tgf.core.common.map.LatLng
import tgf.core.constants.OrderStatus
import tgf.core.drivers.domain.entity.DriverEntity
import tgf.core.order.domain.entity.TGFOrder
import tgf.core.order.domain.entity.active.OrderStateEntity
import tgf.core.order.domain.entity.preparing.ScheduledOrderDate
import tgf.core.sensors.compass.TGFCompassSensor
import tgf.core.settings.domain.entity.RestrictedZonePointType
import tgf.map.base.model.MapLatLngBounds
import timber.log.Timber

/**
 * Serves as the map presenter and also as the permission callback and the cars callback:
 * attachView registers it with the permissions manager and hands it to the cars controller. All
 * collaborators arrive through the constructor; only small helpers, the scope and the job fields
 * are created here.
 */
class MainMapPresenterImpl internal constructor(
    // Functionality classes
    private val globalMainPresenter: GlobalMainPresenterImp,
    private val mainScreenStateController: MainScreenStateController,
    private val mainControlsVisibilityController: MainControlsVisibilityController,
    private val mapOffsetProvider: MapOffsetProvider,
    private val carsController: CarsController,
    private val driversInteractor: DriverInteractor,
    private val crossPromoDcFoodMarkerController: MapCrossPromoMarkerController,
    private val locationInteractor: LocationProvider,
    private val etaInteractor: EtaCalculator,
    private val reversGeocoderInteractor: ReverseGeocoder,
    private val orderInteractor: OrderService,
    private val preparingOrderInteractor: PreparingOrderPresenter,
    private val regionsInteractor: RegionsInteractor,
    private val appPrefs: AppPreferences,
    private val resourceUtils: ResourceProvider,
    private val appUtils: SystemActionsHelper,
    private val deviceUtils: AppUtils,

    // Map controllers:
    private val mapFactory: MapProvider,
    private val pickUpAddressBubbleController: PickUpAddressBubbleController,
    private val bottomSheetController: MainBottomSheetController,
    private val centerMarkerMoveController: MapModeController,
    private val mapInteractionController: CameraMoveController,

    // Other tools
    private val errorLogger: ErrorLogger,
    private val logger: TaggedLogger,
    private val permissionsProvider: PermissionHost,

    private val tariffsInteractor: TariffsInteractor,
    private val nearestCarsInteractor: LocationTracker,
    private val nearestCarsParamsBuilder: OrderParamsFactory,
    private val timezoneProvider: CityTimeZoneProvider,
    private val citySettingsInteractor: CitySettingsInteractor,
    private val restrictedZonesInteractor: RestrictedZonesInteractor,
    private val appNotificationInteractor: AppNotificationSource,
    private val appNotificationBuilder: AppNotificationFactory
) : BasePresenter<MainMapView>(), MainMapPresenter, PermissionCallback, CarsCallback {
    companion object

    // Receives every location fix whose accuracy compares equal to 0.0f in onLocationUpdated.
    private val zeroAccuracyReporter = ZeroAccuracyReporter(errorLogger, logger)
    // Starts as AVAILABLE and changes only through updateServiceStatus. While it is UNAVAILABLE,
    // updateEta and showEtaText do nothing, and updatePickUpMarker invalidates the pick-up marker
    // instead of resetting it.
    private var serviceStatus: Availability = Availability.AVAILABLE
    // Every location update is appended here before any view work, so it fills even while no view
    // is attached; it is built with 100.
    private val recentLocations = RecentLocations(100)
    private var routePointLocation: Location = Location("RoutePointLocationProvider")
    // Holds the default offset until mapOffsetProvider.offsetFlow emits. Every padding update
    // sends it together with the current screen state.
    private var mapOffset: MapOffset = MapOffsetProvider.defaultOffset()
    // Recomputed by mapCenterModeFor on every camera move and read by onMyLocationButtonClick, so
    // the same button either centres on the user or fits the route. It changes only while a view
    // is attached.
    private var centerMode: CenterMode = CenterMode.MY_LOCATION

    // Resolved once at construction and reused as the units label on the driver-status marker.
    private val minutesText: String = resourceUtils.getString(R.string.time_minutes)
    // The delayed reverse-geocoding job started by identifyPickUpPlace. It is cancelled by a newer
    // pick-up request, by identifyCurrentPlace, by showRouteOverview, and when a current-place
    // lookup resolves, so a late geocode result cannot override a newer camera target.
    private var pickUpIdentifyJob: Job? = null
    private val ordersScope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
    private var compassAvailable: Boolean = false

    @State
    var followMeClicksCounter: HashMap<String, Int> = HashMap()

    // A @State field. It is set to true just before permission request 5 or 6 is sent, and
    // requestLocationPermission does nothing while it is true, so the automatic prompt is not
    // repeated while the value is kept.
    @State
    var locationPermissionDialogShown: Boolean = false

    // True until the first camera move starts or an identify call is skipped. It decides whether
    // the first move clears needMoveCamera and whether the first pick-up jump on the initial step
    // is animated.
    private var isFirstCameraMove: Boolean = true
    // Re-arms needShowRouteOverview on the next driver-assigned state update after a driver change
    // or an attach. The first such update sets needShowRouteOverview to true and this flag to
    // false, so the overview is shown once.
    private var routeOverviewPending: Boolean = true
    // A one-shot flag: showRouteOverview fits the camera only while it is true and clears it after
    // an assigned or on-way overview.
    private var needShowRouteOverview: Boolean = true

    private var locationUpdateTimeoutMs: Long = TimeUnit.SECONDS.toMillis(30L)
    private var shortDelayMs: Long = 500L
    // The wait, in milliseconds, before onLocationRequestCompleted when requestMyLocation is
    // called with withDelay set to true.
    private var locationRequestDelayMs: Long = 1000L
    // Keyed by order id. It runs the zoom animation shown while a tracking order is still
    // searching for a driver; stopAll runs on status changes, on preparing-order changes and on
    // detach.
    private var animatorRegistry = AnimatorRegistry()

    // Applies each animation frame to the map zoom. The animated value is cast to Float, so the
    // animators started with this listener must produce Float values.
    private var searchAnimationListener =
        ValueAnimator.AnimatorUpdateListener { animator ->
            view?.setMapZoom(animator.animatedValue as Float)
        }

    // The single model that every handler mutates. invalidateMap renders it as a whole, so a field
    // change shows up on screen only after the next invalidateMap.
    @State
    var mapModel: MapModel = MapModel()

    @State
    var isNearestDriversProcessedOnce: Boolean = false

    // A @State field. While it is true, identifyCurrentPlace returns before resolving a location,
    // and requestLocationPermission does nothing. It is reset to false by every tracking-order
    // update and by the explicit reset paths.
    @State
    var skipCurrentPlaceIdentifying: Boolean = false

    @State
    var ordersWithAutoCollapsedFollowMeButtons: HashSet<String> = HashSet()

    private var routeShown = false
    // Cleared when the view stops; nothing shown here reads it.
    private var lastMapCenter: LatLng? = null
    private var lastLocation: Location? = null
    // Updated only at the end of onTrackingOrderChanged, so while that handler runs it still names
    // the driver from the previous update. handleOrderStateChanged uses it as a fallback for the
    // driver to remove.
    private var currentDriverId: String? = null
    // The last driver coordinate from an order-state update. It is used for the camera on arrival
    // and is required for the AR find-car button.
    private var driverPosition: LatLng? = null
    private var myLocationJob: Job? = null
    private var locationUpdatesJob: Job? = null
    private var currentPlaceJob: Job? = null
    // Makes setDriverRoute fit the camera to the driver route only once. It is reset by
    // preparing-order changes and by attachView.
    private var driverRouteCameraSet = false
    private var viewReady = false
    // Records whether the AR button was shown, so that hiding it later is animated only if it had
    // been visible.
    private var driverButtonShown = false
    private var driverDistance: Long = 0L
    // Null while an order is being prepared and set while one is tracked. Several helpers, such as
    // updateDurationLabel, showEtaText and requestNearestCars, branch on this.
    private var currentOrder: TGFOrder? = null
    private var routeAddresses: RouteAddresses? = null
    private var driverEntity: DriverEntity? = null
    private var driverUpgradeChecked = false
    private var pendingDriverInfo: DriverResult? = null
    private var driverInfoJob: Job? = null
    private var isForeground = false
    private var nearestCarsJob: Job? = null
    private var invalidateJob: Job? = null

    // Written on every invalidateMap call and read inside the render coroutine, which can run
    // later than the call that incremented it.
    @Volatile
    private var invalidateCounter: Long = 0L

    private fun drawDriverVector(driverId: String, startDirectionVector: Pair<LatLng, LatLng>?) {}

    // Returns early while the previous collector is still active. Otherwise it launches a
    // coroutine that starts collecting into its own scope, so the collection runs as that
    // coroutine's child and the stored job is the inner collection. Failed results are dropped
    // through getOrNull, and each successful fix goes to onLocationUpdated.
    private fun observeLocationUpdates() {
        val job = locationUpdatesJob
        if (job != null && job.isActive) {
            return
        }
        launch {
            locationUpdatesJob = locationInteractor.getLocationResult()
                .onEach { result -> result.getOrNull()?.let { onLocationUpdated(it) } }
                .launchIn(this)
        }
    }

    // Handles the pricing state. On an OK state it writes the route duration into the drop-off
    // subtitle and shows the preliminary route only on the TARIFFS screen. Any other state clears
    // the route, and through updateRoute that also re-fits the camera to the addresses while
    // TARIFFS is shown.
    private fun handleOrderStateUpdate(state: PricingState) {
        if (state is PricingState.OkState) {
            updateDurationLabel(mapModel, state.calculationData.route.durationMinutes)
            if (mapModel.newMainScreenState == MainScreenState.TARIFFS) {
                updateRoute(mapModel, state.calculationData.route)
            } else {
                updateRoute(mapModel, null)
            }
        } else {
            updateRoute(mapModel, null)
        }
        invalidateMap()
    }

    // Any sheet position other than UP hides the address bubble; UP leaves its current visibility
    // unchanged. The center marker is redrawn directly, without going through invalidateMap.
    private fun setMarkerMoveState(markerMoveState: SheetPosition) {
        if (markerMoveState != SheetPosition.UP) {
            mapModel.centerMarkerData.isAddressBubbleVisible = false
        }
        mapModel.centerMarkerData.moveState = markerMoveState
        view?.renderCenterMarker(mapModel)
    }

    // Skips updates unless the order's driver id equals the state's driver id. Both being null
    // also counts as equal, so a state without a driver for an order without a driver is still
    // processed. The status then picks one branch: assigned routes the driver to the pick-up,
    // arrived shows only the car, on way routes the driver to the final address, and any other
    // status clears the route and info markers.
    private fun handleOrderStateChanged(state: OrderStateEntity) {
        val tgfOrder = currentOrder ?: return
        if (tgfOrder.driver?.id == state.driverId) {
            Timber.tag("MapPresenter")
                .d("Driver coordinates changed. Order status: %s", currentOrder?.status)
            val location = state.driverLocation
            // Copied so the stored position does not share the state object's instance.
            driverPosition = location?.current?.copy()

            val status = currentOrder?.status ?: tgfOrder.status
            if (status.isDriverAssigned) {
                // This is the first assigned update after a driver change or an attach, so the
                // overview is armed once here.
                if (routeOverviewPending) {
                    needShowRouteOverview = true
                    routeOverviewPending = false
                }
                val pickUpLatLng = tgfOrder.pickUpAddress.latLng
                val dropOffPoints = tgfOrder.dropOffAddresses.map { it.latLng }
                showRouteOverview(status, pickUpLatLng, dropOffPoints, location?.current)

                // Intermediate points for the driver route: the driver's current spot, when known,
                // followed by the pick-up point.
                val points = ArrayList<LatLng>()
                if (location != null) {
                    points.add(location.current)
                }
                points.add(tgfOrder.pickUpAddress.latLng)
                val driverId = state.driverId
                if (driverId != null && location != null) {
                    carsController.showDriverLocation(tgfOrder.cityId, driverId, location, tgfOrder.tariffId)
                } else {
                    // With no driver id in the state, it falls back to the driver from the
                    // previous tracking update. An empty id is not removed.
                    val removedDriverId = driverId ?: currentDriverId
                    if (removedDriverId != null && removedDriverId.length > 0) {
                        removeDriverFromMap(removedDriverId)
                    }
                }

                if (driverId != null && location != null) {
                    setDriverRoute(state, state.eta?.route, points)
                } else {
                    mapModel.driverRouteData = null
                }
                // While the driver is still finishing another order, a single info marker is
                // placed at that order's drop-off. Otherwise the info markers are cleared.
                val previousOrderEnd = state.currentDriverOrderDropOffLocation
                if (state.isDriverOnAnotherOrder && previousOrderEnd != null) {
                    mapModel.updateInfoMarkers(listOf(
                        InfoMarkerData(
                            previousOrderEnd,
                            resourceUtils.getString(R.string.orders_driver_completes_previous_order_and_goes)
                        )
                    ))
                } else {
                    mapModel.updateInfoMarkers(null)
                }
            } else if (status.isDriverArrived) {
                mapModel.driverRouteData = null
                mapModel.updateInfoMarkers(null)
                val driverId = state.driverId
                if (driverId != null) {
                    if (location != null) {
                        carsController.showDriverLocation(tgfOrder.cityId, driverId, location, tgfOrder.tariffId)
                    } else {
                        removeDriverFromMap(driverId)
                    }
                }
            } else if (status.isOnWay) {
                val driverId = state.driverId
                if (location != null) {
                    if (driverId != null) {
                        carsController.showDriverLocation(tgfOrder.cityId, driverId, location, tgfOrder.tariffId)
                    }
                    // Stays empty when the order has no last address, so the route is then built
                    // without intermediate points.
                    val points = ArrayList<LatLng>()
                    val finalAddress = tgfOrder.lastAddress
                    if (finalAddress != null) {
                        points.add(location.current)
                        points.add(finalAddress.latLng)
                    }
                    setDriverRoute(state, state.eta?.route, points)
                } else {
                    mapModel.driverRouteData = null
                    mapModel.updateInfoMarkers(null)
                    if (driverId != null) {
                        removeDriverFromMap(driverId)
                    }
                }
            } else {
                mapModel.driverRouteData = null
                mapModel.updateInfoMarkers(null)
            }
            invalidateMap()
        }
    }

    // Handles a location-permission result: it is called with null from attachView when the
    // permission is already held, or with the request code after a grant. When location services
    // are off, the global presenter is told at once that the permission step is handled. Codes 5
    // and 6 behave the same way, and code 7 asks for follow-me handling. The location collector is
    // started on every path.
    private fun handleOrderAddresses(requestCode: Int?) {
        Timber.tag("MapPresenter")
            .d(
                "Location access allowed. Current location: %s. Need move camera: %b. Skip current place identifying: %b.",
                mapModel.myLocationMarkerData?.location,
                mapModel.needMoveCamera,
                skipCurrentPlaceIdentifying
            )
        val isLocationEnabled = deviceUtils.isLocationEnabled()

        if (!isLocationEnabled) {
            globalMainPresenter.onLocationPermissionHandled()
        }

        if (requestCode != null) {
            when (requestCode) {
                // Example: after a grant for code 5 with location on, requestMyLocation(16, true)
                // waits 1000 ms and then calls onLocationRequestCompleted(16), which resets the
                // camera flags and identifies the current place.
                5 -> {
                    if (isLocationEnabled) {
                        requestMyLocation(16, true)
                    } else {
                        resetAndIdentifyCurrentPlace()
                    }
                }
                6 -> {
                    if (isLocationEnabled) {
                        requestMyLocation(16, true)
                    } else {
                        resetAndIdentifyCurrentPlace()
                    }
                }
                // Asks for request code 17 so that, once the delay passes,
                // onLocationRequestCompleted applies the follow-me button state. When location
                // services are off, nothing is requested.
                7 -> {
                    if (isLocationEnabled) {
                        requestMyLocation(17, true)
                    }
                    cancelMapCamera()
                }
            }
        } else {
            // With no request code, the camera goes back to the known pick-up if a move is still
            // pending. It then requests a location, or, when location is off and no my-location
            // marker exists yet, identifies the place without showing progress.
            cancelMapCamera()
            val position = mapModel.pickUpLatLng
            if (mapModel.needMoveCamera && position != null) {
                view?.showLocation(position, mapModel.needZoom, false)
            }
            if (isLocationEnabled) {
                requestMyLocation(16, true)
            } else if (mapModel.myLocationMarkerData?.location == null) {
                identifyCurrentPlace(
                    sideEffectsEnabled = true,
                    handleAddressChanges = false,
                    needCheckIsFirstPickUpAddress = true
                )
            }
        }
        observeLocationUpdates()
    }

    // Recovers when location cannot be used. Without a known own location, it resolves a place and
    // shows the progress marker. Otherwise it only returns the camera to the pick-up if a move is
    // pending. Either way the global presenter is told that the permission step is handled.
    private fun onLocationAccessDenied() {
        Timber.tag("MapPresenter")
            .d(
                "Location access denied. Current location: %s. Need move camera: %b",
                mapModel.myLocationMarkerData?.location,
                mapModel.needMoveCamera
            )
        if (mapModel.myLocationMarkerData?.location == null) {
            identifyCurrentPlace(
                sideEffectsEnabled = true,
                handleAddressChanges = true,
                needCheckIsFirstPickUpAddress = true
            )
        } else {
            val position = mapModel.pickUpLatLng
            if (mapModel.needMoveCamera && position != null) {
                view?.showLocation(position, mapModel.needZoom, false)
            }
        }
        globalMainPresenter.onLocationPermissionHandled()
    }

    // Records the fix and decides whether the my-location button is visible. Example: with no
    // order the button is shown. With an accepted order it is hidden. With an order that is not
    // accepted but is on its way it is also hidden. Float.compare ranks -0.0f below 0.0f, so only
    // a positive-zero accuracy is reported.
    private fun onLocationUpdated(location: Location) {
        recentLocations.add(location)
        lastLocation = location
        if (java.lang.Float.compare(location.accuracy, 0.0f) == 0) {
            zeroAccuracyReporter.reportZeroAccuracy(location)
        }
        // View work happens only while a view is attached; the history and lastLocation are
        // updated regardless.
        if (view != null) {
            val order = currentOrder
            var showMyLocationButton = true
            if (order != null) {
                if (!order.status.isAccepted) {
                    if (currentOrder?.status?.isOnWay == true) {
                        showMyLocationButton = false
                    }
                } else {
                    showMyLocationButton = false
                }
            }
            view?.setMyLocationButtonVisible(showMyLocationButton, true)
            mapModel.locationMessage = null
            updateMapView()
        }
        cancelMapCamera()
    }

    // Stores the previous screen state as the old state before writing the new one, then updates
    // padding and map buttons before any per-state camera work. Every transition also recomputes
    // or clears the preliminary route, refreshes restricted zones and schedules a render.
    private fun handleScreenState(newMainScreenState: MainScreenState) {
        val previousState = mapModel.newMainScreenState
        mapModel.oldMainScreenState = previousState
        mapModel.newMainScreenState = newMainScreenState
        Timber.tag("MapPresenter").i("Screen state is changed: %s -> %s", previousState, newMainScreenState)
        updateMapPadding()
        setMapButtonsVisible(!newMainScreenState.isMapButtonsHidden())
        val position = mapModel.pickUpLatLng
        when (newMainScreenState) {
            MainScreenState.INIT -> mapModel.applyDriverFocusState()
            MainScreenState.ORDER_ADDRESSES -> {
                mapModel.applyDriverFocusState()
                // Recentres on the pick-up only when coming back from ORDER_ADDRESSES or TARIFFS,
                // so entering the addresses step from other states keeps the current camera.
                if ((previousState == MainScreenState.ORDER_ADDRESSES || previousState == MainScreenState.TARIFFS) &&
                    position != null
                ) {
                    mapModel.cameraData = MapCameraData(position)
                }
                setLocationMode(CenterMode.MY_LOCATION)
            }
            MainScreenState.TARIFFS -> adjustCameraToAddresses()
            // While the order is being placed or a driver is searched for, the map goes idle on
            // the pick-up and the my-location button and location message are hidden.
            MainScreenState.PROCESSING_ORDER, MainScreenState.FINDING_DRIVER -> {
                mapModel.applyIdleState()
                if (position != null) {
                    mapModel.cameraData = MapCameraData(position)
                }
                view?.setMyLocationButtonVisible(false, true)
                mapModel.locationMessage = null
            }
            MainScreenState.DRIVER_FOUND_LATER_ORDER -> {
                mapModel.applyOrderingState()
                view?.setMyLocationButtonVisible(true, true)
                setLocationMode(CenterMode.MY_LOCATION)
            }
            MainScreenState.DRIVER_FOUND, MainScreenState.DRIVER_WAIT -> {
                mapModel.applyFollowMeState()
                view?.setMyLocationButtonVisible(true, true)
                setLocationMode(CenterMode.MY_LOCATION)
            }
            // A new trip leg starts, so the stored driver distance is reset to zero.
            MainScreenState.TRIP_ON_WAY -> {
                mapModel.applyPickUpState()
                mapModel.locationMessage = null
                driverDistance = 0L
            }
        }
        if (newMainScreenState == MainScreenState.TARIFFS) {
            // Uses the current price calculation's route. A null route clears the route and,
            // because the state is TARIFFS, re-fits the camera to the addresses.
            updateRoute(mapModel, preparingOrderInteractor.calculation.currentCalculation?.route)
        } else {
            mapModel.preliminaryRouteData = null
        }
        updateRestrictedZones()
        invalidateMap()
    }

    // Does nothing while no view is attached, so centerMode keeps its old value until the next
    // camera move after attach.
    private fun setLocationMode(newState: CenterMode) {
        if (view != null) {
            centerMode = newState
            when (newState) {
                CenterMode.MY_LOCATION -> view?.setMyLocationButtonIcon(R.drawable.ic_location_24dp)
                CenterMode.ROUTE -> view?.setMyLocationButtonIcon(R.drawable.ic_route_24dp)
            }
        }
    }

    // Applies a tracking-order snapshot. Each block runs when its field is in the change set, or
    // when this order id was not being shown yet, so the first snapshot of an order runs every
    // block. The steps go in a fixed order: nearest cars, pick-up marker, drop-offs, driver,
    // tariff upgrade check, status marker, status camera, the live order state, and finally a
    // render and the driver id update.
    private fun onTrackingOrderChanged(orderWithState: OrderWithState) {
        Timber.tag("MapPresenter")
            .d("onTrackingOrderChanged " + orderWithState.changes)

        skipCurrentPlaceIdentifying = false
        globalMainPresenter.onTrackingOrderShown()
        mapModel.preliminaryRouteData = null
        carsController.setHideable(false)
        val order: TGFOrder = orderWithState.order
        val orderState: OrderStateEntity? = orderWithState.state
        // Compared before currentOrder is replaced, so a different order id forces a full refresh.
        val alreadyShown = currentOrder?.id == order.id
        currentOrder = order

        routeAddresses = RouteAddresses(order.pickUpAddress, order.dropOffAddresses)
        val pickUpAddress: AddressEntity = order.pickUpAddress

        // An accepted order without a driver shows nearby cars around its pick-up. Any other
        // status stops tracking and clears all cars except the assigned driver, or all cars when
        // there is no driver.
        if (orderWithState.changes.contains(OrderField.STATUS) || !alreadyShown) {
            if (order.status.isAccepted) {
                requestNearestCars(pickUpAddress.latLng)
            } else {
                cancelNearestCars()
                val driverId = order.driver?.id
                if (driverId != null) {
                    removeDriversFromMap(driverId)
                } else {
                    removeDriversFromMap()
                }
            }
        }

        if (orderWithState.changes.contains(OrderField.PICK_UP_ADDRESS) || !alreadyShown) {
            if (currentOrder != null) {
                updatePickUpMarker(pickUpAddress)
            } else {
                updatePickUpMarker(null)
                mapModel.driverStatusMarkerData = null
            }
            mapModel.cameraData = MapCameraData(pickUpAddress.latLng)
        }

        if (orderWithState.changes.contains(OrderField.DROP_OFF_ADDRESSES) || !alreadyShown) {
            mapModel.driverRouteData = null
            mapModel.updateInfoMarkers(null)

            if (currentOrder != null) {
                updateOrderOnWayMarker(order.lastAddress)
                mapModel.dropOffMarkerClickable = false
                mapModel.destinations = order.dropOffAddresses.map { it.latLng }
                invalidateMap()
            } else {
                updateOrderOnWayMarker(null)
            }
        }

        // A new non-empty driver clears the other cars, loads driver details and re-arms the route
        // overview. Losing the driver resets distance, route and info markers, and centres on the
        // pick-up.
        if (orderWithState.changes.contains(OrderField.DRIVER) || !alreadyShown) {
            val driverId = order.driver?.id
            Timber.tag("MapPresenter")
                .d("Driver is changed: %s", driverId)
            if (driverId != null && driverId.length > 0) {
                removeDriversFromMap(driverId)
                loadDriverInfo(order.id, driverId, order.driver?.type, order.car?.id)
                needShowRouteOverview = true
                routeOverviewPending = true
            } else {
                driverDistance = 0L
                needShowRouteOverview = false
                mapModel.driverRouteData = null
                mapModel.updateInfoMarkers(null)
                mapModel.cameraData = MapCameraData(pickUpAddress.latLng)
            }
        }

        // Tariff upgrade check for the assigned driver
        val currentDriverEntity = driverEntity
        // Runs at most once per loaded driver entity, because updateDriverInfoFromEntity clears
        // the flag. It is skipped when preferences already record the message for this order.
        // Example: order tariff comfort 1 and driver tariff comfort 2 makes the global presenter
        // report the assignment; equal values do nothing.
        if (!appPrefs.hasBetterCarClassMessage(order.id) && !driverUpgradeChecked && currentDriverEntity != null) {
            if (currentDriverEntity.id == order.driver?.id && order.status.isDriverAssigned) {
                driverUpgradeChecked = true
                val currentTariff = tariffsInteractor.findTariff(order.tariffId)
                val newTariff = tariffsInteractor.findTariff(currentDriverEntity.tariffId)
                if (currentTariff != null && newTariff != null && newTariff.comfortable > currentTariff.comfortable) {
                    globalMainPresenter.onOrderAssigned(order.id, currentDriverEntity.id)
                }
            }
        }

        // Rebuilt on every snapshot so the ETA text follows each update.
        mapModel.driverStatusMarkerData = createDriverStatusMarker(orderState)

        if (orderWithState.changes.contains(OrderField.STATUS) || !alreadyShown) {
            // Cancels the pending current-place lookup and all search animations before choosing
            // the camera for the new status, so neither can move the camera afterwards.
            currentPlaceJob?.cancel()
            animatorRegistry.stopAll()
            val orderId = order.id
            val orderStatus: OrderStatus = order.status
            if (orderStatus is OrderStatus.DRIVER_ASSIGNED) {
                // While the driver finishes a previous order there is no overview, because the
                // driver is not yet heading to this pick-up.
                if (orderStatus.isCompletesPreviousOrder) {
                    animatorRegistry.cancelAnimator(orderId)
                    mapModel.driverRouteData = null
                    mapModel.updateInfoMarkers(null)
                } else {
                    animatorRegistry.cancelAnimator(orderId)
                    mapModel.driverRouteData = null
                    mapModel.updateInfoMarkers(null)
                    needShowRouteOverview = true
                    val pickUpLatLng = order.pickUpAddress.latLng
                    val dropOffPoints = order.dropOffAddresses.map { it.latLng }
                    val driverCoordinates = orderState?.driverLocation?.current
                    showRouteOverview(orderStatus, pickUpLatLng, dropOffPoints, driverCoordinates)
                }
            } else if (orderStatus is OrderStatus.DRIVER_ARRIVED) {
                mapModel.driverRouteData = null
                mapModel.updateInfoMarkers(null)
                animatorRegistry.cancelAnimator(orderId)
                val position = driverPosition
                if (position != null) {
                    // Fits both the pick-up and the last driver position when one is known;
                    // otherwise only the pick-up.
                    mapModel.cameraData = MapCameraData(mapFactory, pickUpAddress.latLng, position)
                } else {
                    mapModel.cameraData = MapCameraData(pickUpAddress.latLng)
                }
            } else if (orderStatus is OrderStatus.ON_WAY) {
                animatorRegistry.cancelAnimator(orderId)
                needShowRouteOverview = true
                routeOverviewPending = true
                val pickUpLatLng = order.pickUpAddress.latLng
                val dropOffPoints = order.dropOffAddresses.map { it.latLng }
                val driverCoordinates = orderState?.driverLocation?.current
                showRouteOverview(orderStatus, pickUpLatLng, dropOffPoints, driverCoordinates)
            } else {
                // Covers the remaining statuses, the search phase. A paused animator resumes with
                // the camera at zoom 16.5. An animator not yet started is created and started. One
                // already running only sets the camera to zoom 14.0.
                if (view != null) {
                    mapModel.cameraData = MapCameraData(pickUpAddress.latLng)
                }

                if (animatorRegistry.isPaused(orderId)) {
                    if (view != null) {
                        mapModel.cameraData = MapCameraData(pickUpAddress.latLng, 16.5f)
                    }
                    animatorRegistry.resume(orderId, searchAnimationListener)
                } else if (!animatorRegistry.isStarted(orderId)) {
                    animatorRegistry.addAnimator(orderId)
                    animatorRegistry.startAnimator(orderId, searchAnimationListener)
                } else if (view != null) {
                    mapModel.cameraData = MapCameraData(pickUpAddress.latLng, 14.0f)
                }
            }

            // Pick-up and drop-off markers open the address search only until a driver is assigned
            // or the trip is on its way.
            if (!orderStatus.isDriverAssigned && !orderStatus.isOnWay) {
                mapModel.pickUpMarkerClickable = true
                mapModel.dropOffMarkerClickable = true
            } else {
                mapModel.pickUpMarkerClickable = false
                mapModel.dropOffMarkerClickable = false
            }
        }

        // Processed after the status block, so handleOrderStateChanged sees the new currentOrder
        // and the overview flags set above.
        if (orderState != null) {
            handleOrderStateChanged(orderState)
        }
        cancelMapCamera()
        invalidateMap()

        // Stored last, so during this call the helpers still see the previous driver id.
        currentDriverId = order.driver?.id

        // The hide call animates only when the button had been shown earlier.
        if (shouldShowDriverMarker()) {
            driverButtonShown = true
            view?.setFindCarArButtonVisible(true, true)
        } else {
            view?.setFindCarArButtonVisible(false, driverButtonShown)
        }
    }

    private fun removeDriverFromMap(driverId: String) {
        Timber.tag("MapPresenter")
            .d("Remove driver %s from map", driverId)

        carsController.removeDriver(driverId)
    }

    // With no arguments, removeDriversExcept receives an empty array and every driver is removed.
    private fun removeDriversFromMap(vararg excludedDriversIds: String) {
        if (excludedDriversIds.isNotEmpty()) {
            Timber.tag("MapPresenter")
                .d("Remove drivers from map exclude " + excludedDriversIds.joinToString(","))
        } else {
            Timber.tag("MapPresenter")
                .d("Remove drivers from map")
        }

        carsController.removeDriversExcept(*excludedDriversIds)
    }

    // Keeps at most one pending request: while a previous job is active, a new call is dropped
    // even if its request code differs. For example, requestMyLocation(17, true) made during a
    // pending code-16 wait is ignored.
    private fun requestMyLocation(requestCode: Int, withDelay: Boolean) {
        val job = myLocationJob
        if (job != null && job.isActive) {
            return
        }
        myLocationJob = launch {
            if (withDelay) {
                delay(locationRequestDelayMs)
            }
            onLocationRequestCompleted(requestCode)
        }
    }

    // An open bottom sheet hides the center marker.
    private fun updateMyLocationVisibility(bottomSheetOpened: Boolean) {
        mapModel.centerMarkerVisible = !bottomSheetOpened
        view?.renderCenterMarker(mapModel)
    }

    // Chooses where to track cars from: the preparing order's pick-up, or the tracked order's
    // pick-up when that order is accepted. With no such point, tracking is left as it is.
    private fun resumeNearestCarsTracking() {
        val position: LatLng? = when (orderInteractor.observeOrderStatus().value) {
            OrderStage.PREPARING -> preparingOrderInteractor.preparingOrder.pickUpAddress?.latLng
            OrderStage.TRACKING -> {
                val order = orderInteractor.currentOrder
                if (order != null && order.status.isAccepted) order.pickUpAddress.latLng else null
            }
        }
        if (position != null) {
            Timber.d("resumeNearestCarsTracking")
            requestNearestCars(position)
        }
    }

    // Clearing driverUpgradeChecked lets the next tracking snapshot run the tariff upgrade check
    // against this driver.
    private fun updateDriverInfoFromEntity(driverInfo: DriverEntity) {
        driverUpgradeChecked = false
        driverEntity = driverInfo
        carsController.updateDriver(driverInfo)
    }

    // Only a preparing order shows the trip duration on the drop-off marker.
    private fun updateDurationLabel(mapModel: MapModel, durationMinutes: Int) {
        if (currentOrder != null) {
            return
        }
        mapModel.setDropOffMarkerSubtitle(DurationFormatter.formatDurationCompact(durationMinutes, resourceUtils))
    }

    // A non-null route is shown only when the view can build route data and TARIFFS is the current
    // screen. The camera is then fitted to the route bounds. Without an attached view, the model
    // is left untouched.
    private fun updateRoute(mapModel: MapModel, route: Route?) {
        if (route == null) {
            mapModel.preliminaryRouteData = null
            if (mapModel.newMainScreenState == MainScreenState.TARIFFS) {
                adjustCameraToAddresses()
            }
        } else {
            val view = view
            if (view != null) {
                val data = view.createRouteData(route, RouteType.PRELIMINARY)
                if (data != null && mapModel.newMainScreenState == MainScreenState.TARIFFS) {
                    mapModel.preliminaryRouteData = data
                    updateBounds(data.bounds)
                    return
                }
                mapModel.preliminaryRouteData = null
            }
        }
    }

    // Returns null without a tracked order, and otherwise copies the existing marker with a new
    // state. Example: assigned with ETA 7 gives INFO with text "7" and the minutes label. Assigned
    // without an ETA gives PROGRESS with ">15". Arrived gives WAITING with no units. Any other
    // status gives FINDING.
    private fun createDriverStatusMarker(state: OrderStateEntity?): DriverStatusMarkerData? {
        val order = currentOrder ?: return null
        val eta = state?.eta?.minutes
        val marker = mapModel.driverStatusMarkerData ?: DriverStatusMarkerData()
        val type: DriverStatusMarkerData.DriverStatusState
        var text: String? = null
        val units: String?
        if (order.status.isDriverArrived) {
            type = DriverStatusMarkerData.DriverStatusState.WAITING
            units = null
        } else if (order.status.isDriverAssigned) {
            if (eta != null) {
                val minutes = eta
                type = DriverStatusMarkerData.DriverStatusState.INFO
                text = minutes.toString()
                units = minutesText
            } else {
                type = DriverStatusMarkerData.DriverStatusState.PROGRESS
                units = minutesText
                text = ">15"
            }
        } else {
            type = DriverStatusMarkerData.DriverStatusState.FINDING
            units = null
        }
        return marker.copy(type, order.pickUpAddress.latLng, text, units)
    }

    // Marks the camera as needing a move that the user did not make, clears the skip flag, and
    // then identifies the place without side effects.
    private fun resetAndIdentifyCurrentPlace() {
        mapModel.needMoveCamera = true
        mapModel.cameraMovedByUser = false
        mapModel.needHandleCameraMoving = true
        skipCurrentPlaceIdentifying = false
        identifyCurrentPlace(false, mapModel.needHandleCameraMoving, true)
    }

    // Route data is built only when the route is polygonal and a view is attached; otherwise the
    // driver route is cleared while the driver vector is still updated. The camera is fitted to
    // the route bounds on the first successful route only. Info markers are replaced with an empty
    // list rather than null.
    private fun setDriverRoute(state: OrderStateEntity?, route: List<LatLng>?, intermediatePoints: List<LatLng>) {
        if (route != null && state != null) {
            val markers: List<InfoMarkerData> = emptyList()
            val view = view
            val data = if (GeoUtils.isPolygonal(route) && view != null) {
                view.createRouteData(Route(route, intermediatePoints, 0, 0, false, "", true), RouteType.DRIVER)
            } else {
                null
            }
            mapModel.driverRouteData = data
            mapModel.updateInfoMarkers(markers)
            val driverId = state.driverId
            if (driverId != null) {
                if (data != null) {
                    drawDriverVector(driverId, data.startDirectionVector)
                } else {
                    drawDriverVector(driverId, null)
                }
            }
            if (!driverRouteCameraSet && data != null) {
                driverRouteCameraSet = true
                mapModel.cameraData = MapCameraData(data.bounds)
            }
            invalidateMap()
            return
        }
        mapModel.driverRouteData = null
        invalidateMap()
    }

    private fun requestNearestCars(latLng: LatLng) {
        // Skips a tracked order whose own setting hides nearest cars. The region comes from that
        // order, or from the global city id while preparing.
        if (currentOrder != null && currentOrder?.showsNearestCars() != true) {
            return
        }
        val regionId = currentOrder?.cityId ?: RegionsInteractor.cityId
        val params = nearestCarsParamsBuilder.buildState(latLng, regionId, currentOrder?.service)
        // While the screen is in the foreground, only the parameters of the existing tracking are
        // updated; otherwise tracking is started with them.
        if (isForeground) {
            nearestCarsInteractor.updateParams(params)
            return
        }
        nearestCarsInteractor.startTracking(params)
    }

    private fun cancelNearestCars() {
        nearestCarsInteractor.stopTracking()
    }

    // The last address gets a marker with the on-way label; a null address clears both the
    // drop-off location and its marker.
    private fun updateOrderOnWayMarker(address: AddressEntity?) {
        if (address != null) {
            val marker = AddressMarkerData(address.latLng, resourceUtils.getString(R.string.order_on_way), null, true)
            mapModel.updateDropOffLocation(address, marker)
            return
        }
        mapModel.updateDropOffLocation(null, null)
    }

    // Returns ROUTE only on the TARIFFS screen with preliminary route bounds and a non-empty
    // drop-off, when the pick-up or the drop-off lies outside those bounds. Example: pick-up
    // inside and drop-off outside gives ROUTE; both inside gives MY_LOCATION.
    private fun mapCenterModeFor(): CenterMode {
        if (mapModel.newMainScreenState != MainScreenState.TARIFFS) {
            return CenterMode.MY_LOCATION
        }
        if (mapModel.preliminaryRouteData?.bounds == null) {
            return CenterMode.MY_LOCATION
        }
        if (mapModel.dropOffLocation != null) {
            val dropOffAddress = mapModel.dropOffLocation!!
            if (!dropOffAddress.isEmptyAddress) {
                val pickUpLatLng = mapModel.pickUpLatLng
                val dropOffLatLng = mapModel.dropOffLatLng
                if (pickUpLatLng != null && dropOffLatLng != null) {
                    val bounds: MapLatLngBounds = mapModel.preliminaryRouteData!!.bounds
                    if (!bounds.containsPoint(pickUpLatLng)) {
                        return CenterMode.ROUTE
                    }
                    val sameBounds: MapLatLngBounds = mapModel.preliminaryRouteData!!.bounds
                    if (!sameBounds.containsPoint(dropOffLatLng)) {
                        return CenterMode.ROUTE
                    }
                }
                return CenterMode.MY_LOCATION
            }
        }
        return CenterMode.MY_LOCATION
    }

    private fun cancelMapCamera() {}

    private fun updateMapPadding() {
        view?.setMapOffset(mapOffset, mapModel.newMainScreenState)
    }

    private fun setMapButtonsVisible(visible: Boolean) {
        val isAddressesState = mapModel.newMainScreenState == MainScreenState.ORDER_ADDRESSES
        view?.showMapButtons(visible, isAddressesState)
    }

    // Resets the pick-up marker, or invalidates it while the service is unavailable, and passes
    // the new address to the bubble controller. A null address clears the location without telling
    // the bubble controller.
    private fun updatePickUpMarker(address: AddressEntity?) {
        if (address != null) {
            val marker = AddressMarkerData(address.latLng, resourceUtils.getString(R.string.order_car_arrival), null, true)
            mapModel.updatePickUpLocation(address, marker)
            if (serviceStatus == Availability.UNAVAILABLE) {
                mapModel.invalidatePickUpMarker()
            } else {
                mapModel.resetPickUpMarker()
            }
            pickUpAddressBubbleController.onAddressChanged(address)
            return
        }
        mapModel.updatePickUpLocation(null, null)
    }

    private fun updateBounds(bounds: MapLatLngBounds) {
        mapModel.cameraData = MapCameraData(bounds)
    }

    // Runs only while preparing an order and while the service is not UNAVAILABLE. It also makes
    // the pick-up marker subtitle visible.
    private fun showEtaText(etaMinutes: Int) {
        if (currentOrder == null && serviceStatus != Availability.UNAVAILABLE) {
            val date = preparingOrderInteractor.preparingOrder.date
            val text = if (date is ScheduledOrderDate) {
                // Ten-minute pick-up window for scheduled orders
                DateTimeUtils.formatTimestamp(date.getDate().timeInMillis, date.getDate().timeZone, resourceUtils.getLocale()) +
                    "\u2013" +
                    DateTimeUtils.formatTimestamp(date.getDate().timeInMillis + 600000L, date.getDate().timeZone, resourceUtils.getLocale())
            } else {
                // For an immediate order the subtitle is the localized minutes-count string for
                // etaMinutes.
                resourceUtils.getFormattedString(R.string.time_minutes_count, etaMinutes)
            }
            mapModel.setPickUpMarkerSubtitle(text)
            mapModel.setPickUpMarkerVisibility(true)
        }
    }

    // Without a drop-off, the model switches to browsing and centres on the pick-up. With one, it
    // switches to route state and fits both points. When the pick-up is missing, only the state
    // changes.
    private fun adjustCameraToAddresses() {
        val pickUpLatLng = mapModel.pickUpLatLng
        val dropOffLatLng = mapModel.dropOffLatLng
        if (dropOffLatLng == null) {
            mapModel.applyBrowsingState()
            if (pickUpLatLng != null) {
                mapModel.cameraData = MapCameraData(pickUpLatLng)
                return
            }
        } else {
            mapModel.applyRouteState()
            if (pickUpLatLng != null) {
                mapModel.cameraData = MapCameraData(mapFactory, pickUpLatLng, dropOffLatLng)
            }
        }
    }

    // Redraws only when the bubble was actually visible.
    private fun collapseAddressBubble() {
        if (mapModel.centerMarkerData.isAddressBubbleVisible) {
            mapModel.centerMarkerData.isAddressBubbleVisible = false
            view?.renderCenterMarker(mapModel)
        }
    }

    // Consumes needShowRouteOverview. The pending place lookups are cancelled first so they cannot
    // move the camera after the overview. Assigned status fits the pick-up and driver, and on-way
    // status fits the pick-up, every drop-off and the driver. Any other status leaves the flag set
    // for a later call.
    private fun showRouteOverview(
        orderStatus: OrderStatus,
        pickUpLocation: LatLng?,
        dropOffLocations: List<LatLng>,
        driverLocation: LatLng?
    ) {
        if (needShowRouteOverview) {
            currentPlaceJob?.cancel()
            pickUpIdentifyJob?.cancel()
            if (orderStatus.isDriverAssigned) {
                val points = ArrayList<LatLng>()
                if (pickUpLocation != null) {
                    points.add(pickUpLocation)
                }
                if (driverLocation != null) {
                    points.add(driverLocation)
                }
                mapModel.cameraData = MapCameraData(mapFactory, *points.toTypedArray())
                needShowRouteOverview = false
                return
            }
            if (orderStatus.isOnWay) {
                val points = ArrayList<LatLng>()
                if (pickUpLocation != null) {
                    points.add(pickUpLocation)
                }
                points.addAll(dropOffLocations)
                if (driverLocation != null) {
                    points.add(driverLocation)
                }
                mapModel.cameraData = MapCameraData(mapFactory, *points.toTypedArray())
                needShowRouteOverview = false
            }
        }
    }

    // Cancels earlier lookups and closes the bubble. It shows the progress marker only when
    // address changes are handled, and still does so when the lookup is then skipped.
    private fun identifyCurrentPlace(
        sideEffectsEnabled: Boolean,
        handleAddressChanges: Boolean,
        needCheckIsFirstPickUpAddress: Boolean
    ) {
        Timber.tag("MapPresenter")
            .d("Identify current place: %s. Handle address changes: %b", mapModel.myLocationMarkerData?.location, handleAddressChanges)
        currentPlaceJob?.cancel()
        pickUpIdentifyJob?.cancel()
        collapseAddressBubble()
        if (handleAddressChanges) {
            mapModel.showProgressMarker()
            invalidateMap()
        }
        if (skipCurrentPlaceIdentifying) {
            isFirstCameraMove = false
            mapModel.needHandleCameraMoving = false
            return
        }
        // Moves the camera, animated, to the resolved location and reports it to the global
        // presenter, unless the job was cancelled or nothing was resolved. A resolved location
        // also cancels any pending pick-up geocode.
        currentPlaceJob = launch {
            val source = locationInteractor.resolveLocationWithSource(sideEffectsEnabled)
            if (isActive && source != null) {
                pickUpIdentifyJob?.cancel()
                view?.showLocation(source.location, true, true)
                globalMainPresenter.onMapCameraMoved(source.location)
            }
        }
    }

    // Ignores a position whose coordinates equal the current pick-up's. A move made by the user
    // also cancels the current-place lookup. Each call cancels the previous geocode job and waits
    // 500 ms on the IO dispatcher, so of several stops within half a second only the last one is
    // geocoded.
    private fun identifyPickUpPlace(position: LatLng, byUser: Boolean) {
        val currentPickUp = preparingOrderInteractor.preparingOrder.pickUpAddress?.latLng
        if (currentPickUp != null && GeoUtils.coordinatesEqual(currentPickUp.latitude, position.latitude, currentPickUp.longitude, position.longitude)) {
            return
        }
        if (byUser) {
            currentPlaceJob?.cancel()
        }
        collapseAddressBubble()
        mapModel.showProgressMarker()
        invalidateMap()
        globalMainPresenter.onMapCameraMoved(position)
        pickUpIdentifyJob?.cancel()
        pickUpIdentifyJob = launch(Dispatchers.IO) {
            delay(500L)
            if (!isActive) {
                return@launch
            }
            val address = reversGeocoderInteractor.reverseGeocode(position).address
            if (isActive) {
                preparingOrderInteractor.addAddress(address) // the pick-up (setAddress sets the last drop-off)
            }
        }
    }

    // Computes the ETA synchronously for the preparing pick-up and price info, and passes it to
    // the bubble even when it is null. The marker text is set only for a non-null value.
    private fun updateEta() {
        if (serviceStatus != Availability.UNAVAILABLE) {
            val etaMinutes = preparingOrderInteractor.preparingOrder.pickUpAddress?.latLng
                ?.let { etaInteractor.getEtaSync(preparingOrderInteractor.getPriceInfo(), it) }?.minutes
            pickUpAddressBubbleController.onNearestDriverDurationChanged(etaMinutes)
            if (etaMinutes != null) showEtaText(etaMinutes)
        }
    }

    // Example: four calls in quick succession each cancel the previous job and wait 50 ms. A fifth
    // call before any of them renders sees a counter of 5 and renders at once. A render resets the
    // counter to zero.
    private fun invalidateMap() {
        invalidateCounter += 1L
        invalidateJob?.cancel()
        // Frequent invalidations are batched: only the first few are delayed
        invalidateJob = launch {
            if (invalidateCounter < 5L) {
                delay(50L)
            }
            invalidateCounter = 0L
            view?.render(mapModel)
        }
    }

    private fun updateMapView() {
        view?.onLocationMarkerChanged(mapModel)
    }

    // Zones are listed only on the address and tariff screens, filtered by the preparing order's
    // city and date and for all point types. Every other screen clears them.
    private fun updateRestrictedZones() {
        if (mapModel.newMainScreenState.isOneOf(MainScreenState.ORDER_ADDRESSES, MainScreenState.TARIFFS)) {
            mapModel.restrictedZones = restrictedZonesInteractor.filterZones(
                preparingOrderInteractor.preparingOrder.cityId,
                preparingOrderInteractor.preparingOrder.date.getDate(),
                RestrictedZonePointType.ALL_POINTS
            ).map { RestrictedZoneData(it.id, it.restrictedZone) }
        } else {
            mapModel.restrictedZones = emptyList()
        }
        invalidateMap()
    }

    // Requires three things: a compass sensor, a driver who has arrived, and a known driver
    // position.
    private fun shouldShowDriverMarker(): Boolean {
        return compassAvailable && currentOrder?.status?.isDriverArrived == true && driverPosition != null
    }

    // Cancels any earlier request. A missing tariff group is sent as 0 and a missing car id as an
    // empty string. A failed or empty result is kept in pendingDriverInfo instead of updating the
    // driver.
    private fun loadDriverInfo(orderId: Long, driverId: String, tariffGroup: Int?, token: String?) {
        driverInfoJob?.cancel()
        driverInfoJob = launch {
            val result = driversInteractor.getDriver(orderId, driverId, tariffGroup ?: 0, token.orEmpty(), 2)
            if (isActive) {
                val driver = result.driver
                if (result.isOk && driver != null) {
                    updateDriverInfoFromEntity(driver)
                } else {
                    pendingDriverInfo = result
                }
            }
        }
    }

    private fun updateMapOffset(newMapOffset: MapOffset) {
        mapOffset = newMapOffset
        updateMapPadding()
    }

    // Draws the cars at once. The ETA source is updated on the IO dispatcher, and the ETA text is
    // then refreshed back on the presenter's own scope.
    private fun onNearestCarsChanged(nearestCars: NearestCarsResult) {
        Timber.tag("MapPresenter").d("onNearestCarsChanged")
        carsController.showNearestCars(nearestCars.nearestCars)
        launch(Dispatchers.IO) {
            val currentPickUpPosition = preparingOrderInteractor.preparingOrder.pickUpAddress?.latLng?.copy()
            if (currentPickUpPosition != null) {
                etaInteractor.updateNearestCars(currentPickUpPosition, nearestCars)
                this@MainMapPresenterImpl.launch { updateEta() }
            }
        }
    }

    // Re-resolves where to track cars for the new stage. Leaving TRACKING hides the AR button,
    // animated only if it had been shown, and removes the previous driver.
    private fun onStateChanged(mode: OrderStage) {
        resumeNearestCarsTracking()
        if (mode != OrderStage.TRACKING) {
            view?.setFindCarArButtonVisible(false, driverButtonShown)
            driverButtonShown = false
            val driverId = currentDriverId
            if (driverId != null) {
                removeDriverFromMap(driverId)
            }
        }
    }

    // Clears all tracked-order state first, so a tracked order left before this call no longer
    // affects markers or routes. After that, each changed field is applied in a fixed order:
    // pick-up, drop-offs, camera fit, ETA, nearest cars, date, zones, render.
    private fun onPreparingOrderChanged(wrapper: PreparingOrderWithChanges) {
        Timber.tag("MapPresenter").d("onSolbeDorChanged " + wrapper.changes)
        carsController.setHideable(true)
        animatorRegistry.stopAll()
        driverDistance = 0L
        currentOrder = null
        routeShown = false
        driverUpgradeChecked = false
        driverRouteCameraSet = false
        mapModel.driverRouteVisible = false
        mapModel.driverStatusMarkerData = null
        mapModel.driverRouteData = null
        mapModel.updateInfoMarkers(null)
        mapModel.locationMessage = null
        val pickUpAddress = wrapper.order.pickUpAddress
        val dropOffAddress = wrapper.order.lastAddress

        if (wrapper.changes.contains(PreparingOrderField.PICK_UP_ADDRESS)) {
            Timber.tag("MapPresenter").d("Pick up address is changed: %s", pickUpAddress)
            updatePickUpMarker(pickUpAddress)
            if (pickUpAddress != null) {
                // Animated only on the initial step and only before the first camera move has
                // happened.
                val animate = mapModel.newMainScreenState.isInitialStep && isFirstCameraMove
                collapseAddressBubble()
                val addressLatLng = pickUpAddress.latLng
                if (mapModel.newMainScreenState.isInitialStep) {
                    mapModel.applyDriverFocusState()
                    view?.showLocation(addressLatLng, animate, true)
                } else if (mapModel.newMainScreenState == MainScreenState.TARIFFS) {
                    if (dropOffAddress != null && !dropOffAddress.isEmptyAddress) {
                        mapModel.applyRouteState()
                    } else {
                        mapModel.applyBrowsingState()
                        view?.showLocation(addressLatLng, animate, true)
                    }
                } else {
                    view?.showLocation(addressLatLng, animate, true)
                }
            } else if (!mapModel.newMainScreenState.isAfterOrderPlaced) {
                mapModel.applyDriverFocusState()
                mapModel.needMoveCamera = true
                mapModel.cameraMovedByUser = false
                mapModel.needHandleCameraMoving = true
                identifyCurrentPlace(true, true, true)
            }
            if (pickUpAddress != null) {
                // Saves the new pick-up coordinates to preferences.
                appPrefs.lastPickUpLocation = LocationPrefValue(pickUpAddress.latLng.latitude, pickUpAddress.latLng.longitude)
            }
        }
        if (wrapper.changes.contains(PreparingOrderField.DROP_OFF_ADDRESSES)) {
            Timber.tag("MapPresenter").d("Drop off addresses are changed")
            if (dropOffAddress != null && !dropOffAddress.isEmptyAddress) {
                mapModel.destinations = wrapper.order.dropOffAddresses.map { it.latLng }
                updateOrderOnWayMarker(dropOffAddress)
            } else {
                mapModel.destinations = emptyList()
                updateOrderOnWayMarker(null)
            }
            // With no usable drop-off, the camera centres on the pick-up, animated.
            if (pickUpAddress != null && (dropOffAddress == null || dropOffAddress.isEmptyAddress)) {
                view?.showLocation(pickUpAddress.latLng, true, true)
            }
        }

        if (wrapper.changes.containsAny(PreparingOrderField.PICK_UP_ADDRESS, PreparingOrderField.DROP_OFF_ADDRESSES) &&
            mapModel.newMainScreenState == MainScreenState.TARIFFS
        ) {
            adjustCameraToAddresses()
        }

        // When TARIFF and DATE_TIME both change, updateEta runs twice.
        if (wrapper.changes.containsAny(PreparingOrderField.TARIFF, PreparingOrderField.PICK_UP_ADDRESS, PreparingOrderField.ETA)) {
            updateEta()
        }

        if (wrapper.changes.contains(PreparingOrderField.PICK_UP_ADDRESS)) {
            if (pickUpAddress != null) {
                requestNearestCars(pickUpAddress.latLng)
            } else {
                cancelNearestCars()
                removeDriversFromMap()
            }
        }
        if (wrapper.changes.contains(PreparingOrderField.DATE_TIME)) {
            updateEta()
        }

        if (wrapper.changes.contains(PreparingOrderField.DATE_TIME) || wrapper.changes.contains(PreparingOrderField.TARIFF_GROUP)) {
            updateRestrictedZones()
        }

        invalidateMap()
    }

    // Only an actual change invalidates the pick-up marker and re-renders.
    private fun updateServiceStatus(newServiceStatus: Availability) {
        if (serviceStatus != newServiceStatus) {
            serviceStatus = newServiceStatus
            mapModel.invalidatePickUpMarker()
            invalidateMap()
        }
    }

    // A zoom gesture resets the interaction controller and, on the address screen, hides the map
    // buttons.
    override fun onMapZoomGesture(target: LatLng) {
        launch {
            mapInteractionController.reset()
        }
        if (mapModel.newMainScreenState == MainScreenState.ORDER_ADDRESSES) {
            setMapButtonsVisible(false)
        }
    }

    fun onPermissionSettingsOpened(requestCode: Int) {}

    override fun onResultCancelled(requestCode: Int) {}

    // Without fine location permission, it sends request 6 only while a view is attached. With
    // permission, it records the grant. With location on, it asks for code 16 at once. With
    // location off, it resets the camera flags and identifies the place without side effects.
    fun moveCameraToMyLocation() {
        cancelMapCamera()
        if (!appUtils.hasPermission("android.permission.ACCESS_FINE_LOCATION")) {
            if (view != null) {
                locationPermissionDialogShown = true
                permissionsProvider.requestPermission(6)
            }
            return
        }
        appPrefs.setLocationPermissionGranted(true)
        if (deviceUtils.isLocationEnabled()) {
            requestMyLocation(16, false)
            return
        }
        mapModel.needMoveCamera = true
        mapModel.cameraMovedByUser = false
        mapModel.needHandleCameraMoving = true
        skipCurrentPlaceIdentifying = false
        identifyCurrentPlace(
            sideEffectsEnabled = false,
            handleAddressChanges = mapModel.needHandleCameraMoving,
            needCheckIsFirstPickUpAddress = false
        )
        launch {
            mapInteractionController.reset()
        }
    }

    // Fits the preliminary route bounds when a route exists; otherwise fits the addresses.
    fun showRoute() {
        val currentRouteData = mapModel.preliminaryRouteData
        if (currentRouteData != null) {
            updateBounds(currentRouteData.bounds)
        } else {
            adjustCameraToAddresses()
        }
        invalidateMap()
    }

    override fun onMapGestureStart() {
        globalMainPresenter.onMapPressed()
    }

    override fun onMapGestureEnd() {
        globalMainPresenter.onMapReleased()
    }

    // Code 16 resets the camera and identifies the current place. Code 17 applies the follow-me
    // state: either expanded or collapsed enabled state triggers follow-me, and INACTIVE shows the
    // unavailable message. Any other code does nothing except the final notification. The global
    // presenter is told for every code.
    fun onLocationRequestCompleted(requestCode: Int) {
        if (requestCode != 16) {
            if (requestCode == 17) {
                cancelMapCamera()
                when (mapModel.followMeButtonState) {
                    FollowMeState.ENABLED_EXPANDED, FollowMeState.ENABLED_COLLAPSED -> onFollowMeEnabled()
                    FollowMeState.INACTIVE -> view?.showFollowMeUnavailable()
                    else -> {}
                }
            }
        } else {
            resetAndIdentifyCurrentPlace()
        }
        globalMainPresenter.onLocationPermissionHandled()
    }

    fun onFollowMeEnabled() {}

    fun onPermissionRationaleShown(requestCode: Int) {}

    // The first camera move keeps needMoveCamera; every later move clears it. A move the user
    // starts on the address screen hides the map buttons.
    override fun onMapCameraMoveStarted(cameraPosition: MapCameraPosition, byUser: Boolean) {
        launch {
            mapInteractionController.emitMovingStarted(cameraPosition, byUser)
            centerMarkerMoveController.onCameraMoved(cameraPosition)
        }
        mapModel.cameraMovedByUser = byUser
        if (!isFirstCameraMove) {
            mapModel.needMoveCamera = false
        }
        isFirstCameraMove = false
        if (byUser && mapModel.newMainScreenState == MainScreenState.ORDER_ADDRESSES) {
            setMapButtonsVisible(false)
        }
    }

    fun onMapRendered() {}

    // A zoom that moved the target on the address screen re-identifies the pick-up point as a user
    // move.
    override fun onMapScaled(target: LatLng, locationChangedWhileScaling: Boolean) {
        launch {
            mapInteractionController.emitIdle()
        }
        if (locationChangedWhileScaling && mapModel.newMainScreenState == MainScreenState.ORDER_ADDRESSES) {
            identifyPickUpPlace(target, true)
        }
    }

    // Applies padding and renders once the map exists, because earlier renders may have happened
    // before it was ready.
    override fun onMapInitialized() {
        Timber.tag("MapPresenter").d("Map is initialized. Map offset: %s", mapOffset)
        updateMapPadding()
        invalidateMap()
    }

    // The system prompt is requested once per installation, tracked by a preference. Later calls
    // go straight to the denied path, which resolves the place without location.
    fun requestLocationPermission() {
        if (!skipCurrentPlaceIdentifying && !locationPermissionDialogShown) {
            locationPermissionDialogShown = true
            if (view != null) {
                if (!appPrefs.isLocationPermissionAsked) {
                    appPrefs.isLocationPermissionAsked = true
                    permissionsProvider.requestPermission(5)
                    return
                }
                onLocationAccessDenied()
            }
        }
    }

    // First resets the overview and route-camera flags, then subscribes to the streams. The
    // permission check runs after the offset subscription, so padding is known before the first
    // camera work. The order streams are restarted on ordersScope after its old children are
    // cancelled, which keeps a repeated attach from collecting them twice.
    override fun attachView(view: MainMapView, savedState: Bundle?) {
        super.attachView(view, savedState)
        carsController.attach(view.getMapCarsMover(), this)
        carsController.removeDriversExcept()

        needShowRouteOverview = true
        routeOverviewPending = true
        driverDistance = 0L
        driverRouteCameraSet = false

        mainScreenStateController.states
            .onEach { handleScreenState(it) }
            .launchIn(this)

        val primaryVisibility = mainControlsVisibilityController.topEndButtonsVisibilityChangesFlow
        val secondaryVisibility = mainControlsVisibilityController.scheduledOrderPanelVisibilityChanges
        // The first emission is the pair of current values, so the logo is placed before either
        // flow changes.
        combine(primaryVisibility, secondaryVisibility) { primary, secondary -> primary to secondary }
            .onStart { emit(primaryVisibility.value to secondaryVisibility.value) }
            .onEach { this.view?.updateMapLogoPosition(it.first, it.second) }
            .launchIn(this)

        mapOffsetProvider.offsetFlow
            .onEach { updateMapOffset(it) }
            .launchIn(this)

        if (!appUtils.hasPermission("android.permission.ACCESS_FINE_LOCATION")) {
            requestLocationPermission()
        } else {
            handleOrderAddresses(null)
        }

        centerMarkerMoveController.modeFlow
            .onEach { setMarkerMoveState(it) }
            .launchIn(this)

        pickUpAddressBubbleController.observeBubbleInfo()
            .onEach { info ->
                mapModel.centerMarkerData.addressBubbleInfo = info
                this.view?.renderCenterMarker(mapModel)
            }
            .launchIn(this)

        // This subscription uses RxJava rather than a flow. Its disposable goes to the base
        // presenter through addDisposable, and errors are only logged.
        bottomSheetController.observeSheetVisible()
            .subscribeOn(io.reactivex.schedulers.Schedulers.computation())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .doOnSubscribe { addDisposable(it) }
            .subscribe({ opened -> updateMyLocationVisibility(opened) }, { error -> Timber.e(error) })

        preparingOrderInteractor.calculation.state
            .onEach { handleOrderStateUpdate(it) }
            .launchIn(this)

        regionsInteractor.statusFlow
            .onEach { updateServiceStatus(it) }
            .launchIn(this)

        orderInteractor.observeOrderStatus()
            .onEach { onStateChanged(it) }
            .launchIn(this)

        // Preparing-order and tracking-order changes are collected on ordersScope, a SupervisorJob
        // scope on Dispatchers.Default whose earlier collectors are cancelled on each attach. Each change is then
        // handed to the presenter's own scope through launch, so the handlers that touch mapModel
        // and the view run there and not on the Default dispatcher.
        ordersScope.coroutineContext.cancelChildren()
        orderInteractor.observeOrderEvents()
            .onEach { changes -> launch { onPreparingOrderChanged(changes) } }
            .launchIn(ordersScope)

        orderInteractor.observeOrderUpdates()
            .onEach { orderWithState ->
                if (orderWithState != null) {
                    launch { onTrackingOrderChanged(orderWithState) }
                }
            }
            .launchIn(ordersScope)

        restrictedZonesInteractor.zonesFlow
            .onEach { updateRestrictedZones() }
            .launchIn(this)

        // Registers for results of the map's permission requests; the results arrive through
        // onResultGranted and onResultDenied.
        permissionsProvider.register(PermissionHost.PermissionOwnerType.MAIN_MAP, this)

        observeLocationUpdates()

        // Read once per attach and used by shouldShowDriverMarker.
        compassAvailable = TGFCompassSensor.isSensorAvailable(TorsaTroApplication.context)
    }

    override fun start() {
        updateMapPadding()
    }

    // Stops nearest-car tracking, the cars controller and the nearest-car collector.
    override fun onViewStopped() {
        isForeground = false
        Timber.tag("MapPresenter").d("onScreenBackground")
        lastMapCenter = null
        cancelNearestCars()
        carsController.stop()
        nearestCarsJob?.cancel()
    }

    // Starts collecting nearest-car updates and resumes tracking. While preparing, it replays the
    // whole preparing order with every field marked changed, so markers, ETA, cars and zones are
    // rebuilt.
    override fun onViewStarted() {
        isForeground = true
        Timber.tag("MapPresenter").d("onScreenForeground")
        cancelMapCamera()
        nearestCarsJob = nearestCarsInteractor.updates
            .onEach { onNearestCarsChanged(it) }
            .launchIn(this)
        carsController.start()
        resumeNearestCarsTracking()
        if (orderInteractor.observeOrderStatus().value == OrderStage.PREPARING) {
            onPreparingOrderChanged(
                PreparingOrderWithChanges(
                    preparingOrderInteractor.preparingOrder,
                    PreparingOrderChanges(PreparingOrderField.values().toSet())
                )
            )
        }
    }

    override fun detachView(view: MainMapView) {
        // Per-view state is cleared only when the detaching view is the attached one; animators
        // are stopped in both cases.
        if (this.view === view) {
            viewReady = false
            removeDriversFromMap()
        }
        animatorRegistry.stopAll()
        super.detachView(view)
    }

    // On each camera frame it zooms the cars, recomputes the my-location button mode and updates
    // the cross-promo marker.
    override fun onMapCameraMove(cameraPosition: MapCameraPosition) {
        launch {
            mapInteractionController.emitMovingNow(cameraPosition)
            centerMarkerMoveController.onCameraMoved(cameraPosition)
        }
        carsController.onMapZoomChanged(cameraPosition.zoom, currentOrder != null)
        setLocationMode(mapCenterModeFor())
        crossPromoDcFoodMarkerController.update(cameraPosition)
    }

    override fun onFindCarArButtonClick() {
        if (shouldShowDriverMarker()) {
            bottomSheetController.showArTrackingDialog()
        }
    }

    override fun onCarMoved(driverId: String, latitude: Double, longitude: Double) {}

    override fun onMapTouchReleased() {
        globalMainPresenter.onMapTouched()
    }

    // The button's action follows the mode chosen by the last camera move.
    override fun onMyLocationButtonClick() {
        when (centerMode) {
            CenterMode.MY_LOCATION -> moveCameraToMyLocation()
            CenterMode.ROUTE -> showRoute()
        }
    }

    fun onMapStyleChanged() {
        carsController.redrawCars()
    }

    fun onPermissionRequestStarted(requestCode: Int) {}

    override fun onResultGranted(requestCode: Int) {
        handleOrderAddresses(requestCode)
    }

    override fun onResultDenied(requestCode: Int) {
        onLocationAccessDenied()
    }

    // Records that location permission is not granted and ends the permission step, without any
    // further prompt.
    fun onPermissionPermanentlyDenied(requestCode: Int) {
        appPrefs.setLocationPermissionGranted(false)
        globalMainPresenter.onLocationPermissionHandled()
    }

    fun onMapClick(location: LatLng) {}

    // On the address screen, a camera stop inside a pick-up-restricted zone snaps the camera,
    // without animation, to the zone's nearest allowed point. It then shows the zone's message, or
    // the default restricted-pick-up text when the message is null or empty, and returns before
    // geocoding.
    override fun onMapCameraIdle(cameraPosition: MapCameraPosition, visibleBounds: MapLatLngBounds?) {
        val addressesState = MainScreenState.ORDER_ADDRESSES
        if (mapModel.newMainScreenState == addressesState) {
            val restrictedZone = restrictedZonesInteractor.findRestrictedZone(
                preparingOrderInteractor.preparingOrder.cityId,
                preparingOrderInteractor.preparingOrder.date.getDate(),
                cameraPosition.target,
                RestrictedZonePointType.PICK_UP
            )
            if (restrictedZone != null) {
                val allowedPoint = restrictedZone.findNearestLocation(cameraPosition.target)
                view?.showLocation(allowedPoint, false, true)
                val message = restrictedZone.message
                appNotificationInteractor.showNotification(
                    appNotificationBuilder.createNeutralBySubtitle(
                        if (message == null || message.length == 0) {
                            resourceUtils.getString(R.string.toast_pick_up_restricted)
                        } else {
                            message
                        }
                    )
                )
                return
            }
        }

        launch {
            mapInteractionController.emitStopped()
            centerMarkerMoveController.switchToMap()
        }
        if (mapModel.newMainScreenState == addressesState) {
            setMapButtonsVisible(true)
        }

        // On the address screen, the stop position is geocoded as the new pick-up and nearby cars
        // are requested around it.
        if (mapModel.newMainScreenState == addressesState) {
            identifyPickUpPlace(cameraPosition.target, mapModel.cameraMovedByUser)
            requestNearestCars(cameraPosition.target)
        }
    }

    fun getMyLocation(): LatLng? {
        return locationInteractor.getLatLng()
    }

    // The location provider falls back to the saved pick-up point, the city centre or a default
    // point, so a start position is always known.
    override fun getInitialLocation(): LatLng = requireNotNull(getMyLocation())

    // Tapping an editable address marker or the pick-up bubble opens the address search.
    override fun onPickUpMarkerClick() {
        if (mapModel.pickUpMarkerClickable) {
            globalMainPresenter.showSearchScreen()
        }
    }

    override fun onDropOffMarkerClick() {
        if (mapModel.dropOffMarkerClickable) {
            globalMainPresenter.showSearchScreen()
        }
    }

    // The bubble opens the address search on every tap; the markers above depend on their
    // clickable flags.
    override fun onPickUpAddressBubbleClick() {
        globalMainPresenter.showSearchScreen()
    }
}
