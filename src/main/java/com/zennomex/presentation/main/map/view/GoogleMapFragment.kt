/*
 * Hosts the map screen. It gets a map controller asynchronously and forwards touch and camera
 * events to the presenter. The presenter pushes a MapModel back through renderModel and the
 * on*Changed methods, and these turn it into native map markers, polylines and overlay views
 * placed by screen projection. The shared state is googleMap, currentProjection, the last mapModel
 * and mapMovementState, and they tie the event and render paths together. onCreate injects
 * dependencies and measures sizes, onCreateView binds views, and onViewCreated requests the map
 * and starts the presenter. Until the map arrives, the render methods skip their work or hide what
 * they draw.
 */
package com.zennomex.presentation.main.map.view

import android.Manifest
import android.annotation.SuppressLint
import android.graphics.Outline
import android.graphics.Point
import android.graphics.Rect
import android.graphics.RectF
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import android.view.ViewTreeObserver
import android.view.animation.Interpolator
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.fragment.app.Fragment
import com.zennomex.R
import app.core.mvp.BaseFragment
import com.zennomex.core.utils.CollectionUtils
import app.di.scoping.Preconditions
import app.core.resources.ResourceProvider
import com.zennomex.core.util.ui.ViewUtils
import com.zennomex.designsystem.button.FabButtonComponent
import errorlog.ErrorLogger
import com.zennomex.extensions.PolylineUtils
import com.zennomex.map.CameraMoveReason
import com.zennomex.map.CameraUpdates
import tgf.core.common.map.LatLng
import com.zennomex.map.LatLngBounds
import com.zennomex.map.MapController
import app.map2.MapMarker
import app.map2.MapMarkerOptions
import map.MapMotionEventListener
import app.map2.MapPolyline
import app.map2.MapPolylineOptions
import com.zennomex.map.MapProjection
import com.zennomex.map.MapStyle
import com.zennomex.map.MapView
import com.zennomex.presentation.common.PplMarkerClickListener
import com.zennomex.presentation.main.MainActivity
import app.main.MainScreenState
import com.zennomex.presentation.main.map.FollowMeButton
import com.zennomex.presentation.main.map.MapModel
import com.zennomex.presentation.main.map.mapdata.AddressBubbleInfo
import com.zennomex.presentation.main.map.mapdata.AddressMarkerData
import com.zennomex.presentation.main.map.mapdata.InfoMarkerData
import com.zennomex.presentation.main.map.mapdata.LocationMarkerData
import com.zennomex.presentation.main.map.mapdata.MainMarkerData
import com.zennomex.presentation.main.map.mapdata.PplMarkerPosition
import com.zennomex.presentation.main.map.presenter.MapPresenter
import com.zennomex.presentation.main.map.view.cars.CarMarkerFactory
import com.zennomex.presentation.main.map.view.cars.CarsMover
import com.zennomex.presentation.main.map.view.cars.MapCarsMover
import com.zennomex.presentation.main.map.view.cars.ViewCarsMover
import com.zennomex.presentation.main.map.view.search.SearchCarView
import app.main.offset.MapOffset
import app.main.offset.MapOffsetProvider
import app.main.offset.MapOffsetType
import com.zennomex.ui.UiConstants
import com.zennomex.ui.dialog.ConfirmDialog
import com.zennomex.ui.view.BrateNorAnimView
import com.zennomex.ui.view.VisibilityAnimator
import com.zennomex.ui.view.marker.AddressMarkerView
import com.zennomex.ui.view.marker.AnimatedMarkerView
import com.zennomex.ui.view.marker.MarkerContainer
import com.zennomex.ui.view.marker.MarkerView
import com.zennomex.ui.widget.AddressBubble
import com.zennomex.utils.AppUtils
import com.zennomex.util.Disposables
import com.zennomex.util.MapUtils
import app.core.resources.ScreenUtils
import java.util.ArrayList
import java.util.LinkedHashMap
import javax.inject.Inject
import androidx.core.view.ViewCompat
import timber.log.Timber

/**
 * The fragment is itself the click listener for the address markers and the two map buttons, the
 * one-shot global layout listener, the map motion listener and the listener for its ConfirmDialog
 * children.
 */
class GoogleMapFragment : BaseFragment(), View.OnClickListener, ViewTreeObserver.OnGlobalLayoutListener,
    MapMotionEventListener, MapFragmentContract, ConfirmDialog.Listener {

    /**
     * Its top and bottom margins are set to minus halfMapWidth in onCreateView, so it reaches past
     * the fragment by that much on each side. applyMapOffset then shifts and clips it.
     */
    private lateinit var mapContainer: MapContainer
    private lateinit var mapView: MapView
    private lateinit var carsMover: CarsMover

    private lateinit var driverFindingMarkerView: BrateNorAnimView
    private lateinit var centerMarkerView: AnimatedMarkerView
    private lateinit var pickUpAddressBubble: AddressBubble
    private lateinit var pickUpAddressBubbleContainer: ViewGroup

    private lateinit var driverStatusMarkersContainer: ViewGroup
    private lateinit var driverStatusMarkerView: MarkerView

    private lateinit var pickUpMarkerContainer: MarkerContainer
    private lateinit var dropOffMarkerContainer: MarkerContainer
    private lateinit var pickUpMarkerView: AddressMarkerView
    private lateinit var dropOffMarkerView: AddressMarkerView

    private lateinit var myLocationButton: FabButtonComponent
    private lateinit var followMeButton: FollowMeButton

    /**
     * Stays null until the getMapAsync callback reaches bindMap. Every render path checks it first
     * and skips or hides its output while it is null.
     */
    private var googleMap: MapController? = null
    /**
     * Holds the last projection read from the controller. refreshMapOverlays, applyMapOffset and
     * updateCarsMover refresh it, and the render helpers use it to turn LatLng values into screen
     * points. It is null until attachMap runs.
     */
    private var currentProjection: MapProjection? = null

    /**
     * Stays false until the first global layout pass of the current view. While it is false,
     * showBounds sizes its camera update from the display metrics instead of the map view.
     */
    private var mapLaidOut = false
    /**
     * Half the screen width in pixels, for example 540 on a 1080 px wide screen. It serves as the
     * negative margin of mapContainer and as the base top and bottom map padding.
     */
    private var halfMapWidth: Int = 0
    private var markerHeight: Int = 0
    private var mapPadding: Int = 0

    /**
     * These three are native map markers. Each is removed and re-added only when the requested
     * position differs from its current one.
     */
    private var pickUpMarker: MapMarker? = null
    private var dropOffMarker: MapMarker? = null
    private var outOfCityMarker: MapMarker? = null

    /**
     * Null means no route is drawn. The list instance is kept and changed in place by
     * updateRouteOverlays until clearRoute sets it back to null.
     */
    private var routeMarkers: MutableList<MapPolyline>? = null
    private var secondRouteMarkers: MutableList<MapPolyline>? = null

    private var geoStreamingDialog: ConfirmDialog? = null
    private lateinit var myLocationButtonVisibilityAnimator: VisibilityAnimator

    /**
     * The presenter restores its own saved state from the bundle the base fragment passes in.
     */
    override fun restorePresenterState(savedState: Bundle) {
        presenter.restoreState(savedState)
    }

    /**
     * Any ConfirmDialog attached as a child gets this fragment as its listener, including one the
     * fragment manager recreates. This is how the onInfoDialog callbacks below reach it.
     */
    override fun onAttachFragment(childFragment: Fragment) {
        super.onAttachFragment(childFragment)
        if (childFragment is ConfirmDialog) {
            childFragment.setListener(this)
        }
    }

    /**
     * Injection must run before anything else here, because the lines after it and onCreateView
     * already read presenter, resourceUtils and mapFactory.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (requireActivity() as MainActivity).component.inject(this)
        // The map initializer runs here, before onCreateView inflates the layout that holds the
        // map view.
        mapFactory.createInitializer().initialize(context!!)

        // These sizes are computed once per fragment instance. Later code reads them when laying
        // out views and setting map padding, for example 540 px from a 1080 px screen.
        halfMapWidth = ScreenUtils.getScreenWidth(requireContext()) / 2
        markerHeight = resourceUtils.getDimensionPixelSize(R.dimen.marker_height)
        mapPadding = resourceUtils.getDimensionPixelSize(R.dimen.map_controls_padding)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_map, container, false)

        mapContainer = view.findViewById(R.id.map_container)
        mapContainer.setPplMarkerClickListener(presenter as PplMarkerClickListener)
        // Both margins are negative, which makes the container 2 * halfMapWidth taller than the
        // fragment. updateMarkerBounds subtracts that same amount again when it works out the
        // visible area.
        mapContainer.layoutParams = (mapContainer.layoutParams as ViewGroup.MarginLayoutParams)
            .apply {
                topMargin = -halfMapWidth
                bottomMargin = -halfMapWidth
            }

        mapView = view.findViewById(R.id.map_view)
        mapView.setMapMotionEventListener(this)

        val markerFactory = CarMarkerFactory(resourceUtils, errorLogger)
        // The app flag chooses the car mover. The view-based one draws car views inside
        // mapContainer. The map-based one only gets its controller later, in attachMap.
        carsMover = if (appUtils.isViewCarsMoverEnabled()) {
            ViewCarsMover(mapContainer, markerFactory)
        } else {
            MapCarsMover(markerFactory)
        }

        finishViewSetup(view)

        return view
    }

    /**
     * Binds the remaining views, wires their listeners and registers the one-shot layout listener.
     * It must run before onViewCreated, because the lifecycle and render code read these lateinit
     * views.
     */
    private fun finishViewSetup(view: View) {
        driverFindingMarkerView = view.findViewById(R.id.finding_driver_marker_view)
        centerMarkerView = view.findViewById(R.id.center_marker_view)

        pickUpAddressBubbleContainer =
                view.findViewById(R.id.pick_up_address_bubble_container)
        // Child changes in the bubble container are animated by a layout transition lasting 200
        // ms.
        pickUpAddressBubbleContainer.layoutTransition = CollectionUtils.createLayoutTransition(200L)
        pickUpAddressBubble = view.findViewById(R.id.pick_up_address_bubble)

        ViewUtils.setOnClick(pickUpAddressBubble) { presenter.onAddressBubbleClicked() }

        // The address bubble follows the vertical offset of the center marker
        centerMarkerView.setMarkerOffsetListener(object : AnimatedMarkerView.OffsetListener {
            override fun onOffsetChanged(offset: Float) {
                pickUpAddressBubble.translationY = offset
            }

            // This is the animated form of the offset callback: the bubble slides to the new
            // offset using the marker's duration and interpolator.
            override fun onOffsetAnimated(offset: Float, duration: Long, interpolator: Interpolator) {
                ViewCompat.animate(pickUpAddressBubble)
                    .setDuration(duration)
                    .setInterpolator(interpolator)
                    .translationY(offset)
                    .start()
            }

            override fun onOffsetAnimationCancelled() {
                pickUpAddressBubble.clearAnimation()
            }
        })
        driverStatusMarkersContainer = view.findViewById(R.id.driver_status_markers_container)
        driverStatusMarkerView = view.findViewById(R.id.driver_status_marker_view)

        pickUpMarkerContainer = view.findViewById(R.id.pick_up_marker_container)
        dropOffMarkerContainer = view.findViewById(R.id.drop_off_marker_container)
        pickUpMarkerView = view.findViewById(R.id.pick_up_marker)
        dropOffMarkerView = view.findViewById(R.id.drop_off_marker)
        // Both marker views, and later the two map buttons, are sent to onClick, which dispatches
        // on the view id.
        pickUpMarkerView.setOnClickListener(this)
        dropOffMarkerView.setOnClickListener(this)

        myLocationButton = view.findViewById(R.id.my_location_button)
        myLocationButtonVisibilityAnimator = VisibilityAnimator(myLocationButton)
        myLocationButton.setOnClickListener(this)

        followMeButton = view.findViewById(R.id.follow_me_button)
        followMeButton.setOnClickListener(this)

        // mapLaidOut is reset for each new view hierarchy, so a recreated view counts as not laid
        // out until its own first layout pass.
        mapLaidOut = false
        view.viewTreeObserver.addOnGlobalLayoutListener(this)
    }

    /**
     * Clicks are ignored on any view that is not VISIBLE, whether INVISIBLE or GONE, so hidden
     * controls never reach the presenter.
     */
    override fun onClick(v: View) {
        if (v.visibility != View.VISIBLE) {
            return
        }

        when (v.id) {
            R.id.pick_up_marker -> presenter.onPickUpMarkerClicked()
            R.id.drop_off_marker -> presenter.onDropOffMarkerClicked()
            R.id.my_location_button -> presenter.onMyLocationClicked()
            R.id.follow_me_button -> {
                // Taps while the follow-me button is cooling down are dropped. setFollowMeCooldown
                // starts the cooldown and resetFollowMeCooldown ends it.
                if (!followMeButton.isInCooldown()) {
                    presenter.onFollowMeClicked()
                }
            }
        }
    }

    /**
     * processMapMove sets this when a camera move starts, and updateMarkerBounds sets it back to
     * NONE when the camera goes idle. moveToLocationWithZoom and showBounds do nothing while it is
     * MOVING_BY_USER. zoomTo acts only when it is NONE.
     */
    private var mapMovementState: MapMovementState = MapMovementState.NONE

    /**
     * Keyed by position, so several InfoMarkerData at the same LatLng share the one native marker
     * created for the first of them.
     */
    private val infoMarkerOverlays: LinkedHashMap<LatLng, MapMarker> = LinkedHashMap()
    /**
     * Keyed by the data object itself, so updateInfoMarkers finds stale or new entries through
     * InfoMarkerData equality. The linked map keeps the order in which entries were added.
     */
    private val infoMarkerContainers: LinkedHashMap<InfoMarkerData, MarkerContainer> = LinkedHashMap()
    private val intermediateLatLngMarkers: LinkedHashMap<LatLng, MapMarker> = LinkedHashMap()

    /**
     * Holds the last model given to renderModel. refreshMapOverlays reads positions from it on
     * every camera event, and it writes visibleBounds back into it.
     */
    private var mapModel: MapModel = MapModel()

    /**
     * Read from resources on first use, then cached. applyMapOffset subtracts it from the
     * my-location button margin on the first screens.
     */
    private val myLocationButtonFirstScreenOffset: Int by lazy {
        resourceUtils.getDimensionPixelSize(R.dimen.my_location_button_first_screen_offset)
    }
    /**
     * Starts empty and is replaced on each applyMapOffset call, even before the map is ready.
     * updateMarkerBounds subtracts its offset from the visible area.
     */
    private var mapOffset: MapOffset = MapOffsetProvider.createEmpty()

    /**
     * These rectangles are reused on every camera idle rather than created anew.
     * updateMarkerBounds overwrites all three each time.
     */
    private val visibleRect: RectF = RectF()
    private val upperRect: RectF = RectF()
    private val lowerRect: RectF = RectF()

    @Inject
    lateinit var presenter: MapPresenter

    @Inject
    lateinit var appUtils: AppUtils

    @Inject
    lateinit var resourceUtils: ResourceProvider

    @Inject
    lateinit var mapFactory: MapStyle

    @Inject
    lateinit var searchCarView: SearchCarView

    @Inject
    lateinit var errorLogger: ErrorLogger

    /**
     * Only markers tagged with InfoMarkerData react: their overlay container expands with
     * animation. The method returns true for every marker, whatever its tag.
     */
    private fun handleMarkerClick(marker: MapMarker): Boolean {
        when (val markerData = marker.tag) {
            is InfoMarkerData -> {
                infoMarkerContainers[markerData]?.expand(animate = true)
            }
        }

        return true
    }

    /**
     * The controller is attached before the presenter hears the map is ready, so anything the
     * presenter renders in response already finds googleMap and currentProjection set.
     */
    private fun bindMap(map: MapController) {
        attachMap(map)
        presenter.onMapReady()
    }

    // region OnGlobalLayoutListener

    override fun onGlobalLayout() {
        // Runs once per view: the listener removes itself after the first layout pass flips
        // mapLaidOut.
        mapLaidOut = true
        view?.viewTreeObserver?.removeOnGlobalLayoutListener(this)
    }

    // endregion

    // region MapMotionEventListener
    override fun onMapTouch(ev: MotionEvent) {
        googleMap?.cameraPosition
            ?.let { presenter.onCameraPositionChanged(it) }

        refreshMapOverlays()
        presenter.onMapTouched()
    }

    override fun onCameraMoveFinished() {
        presenter.onCameraMoveFinished()
    }

    /**
     * Reports the move as user-driven and passes the snapped flag along with the new target.
     */
    override fun onCameraMoveWithFlag(isSnapped: Boolean) {
        googleMap?.cameraPosition?.let {
            presenter.onCameraMoving(it, true)
            presenter.onCameraTargetChanged(it.target, isSnapped)
        }
    }

    override fun onCameraIdle() {
        googleMap?.cameraPosition?.let {
            presenter.onCameraTargetSettled(it.target)
        }
    }

    /**
     * Called when a camera move starts. Any reason other than DEVELOPER_ANIMATION counts as a user
     * move, which blocks the programmatic camera moves below until the camera is idle again.
     */
    private fun processMapMove(reason: CameraMoveReason) {
        googleMap?.cameraPosition?.let {
            if (reason != CameraMoveReason.DEVELOPER_ANIMATION) {
                mapMovementState = MapMovementState.MOVING_BY_USER
                presenter.onCameraMoving(it, true)
            } else {
                mapMovementState = MapMovementState.MOVING_BY_SYSTEM
                presenter.onCameraMoving(it, false)
            }
        }

        refreshMapOverlays()
    }

    /**
     * attachMap registers this as the camera-move listener, so it runs on each move update during
     * the motion. It reports the position and re-places the overlays.
     */
    private fun onCameraSettled() {
        googleMap?.cameraPosition?.let {
            presenter.onCameraPositionChanged(it)
        }

        refreshMapOverlays()
    }

    // endregion

    private fun updateMarkerBounds() {
        googleMap?.let { presenter.onCameraIdle(it.cameraPosition) }

        // The visible area is the map view's own rectangle with the bottom raised by the 2 *
        // halfMapWidth overflow and the current offset. For example, a height of 3000,
        // halfMapWidth 540 and offset 300 give a bottom of y + 1620.
        visibleRect.set(
            mapView.x, mapView.y,
            mapView.x + mapView.width, mapView.y + mapView.height - halfMapWidth * 2 - mapOffset.offset
        )

        if (mapModel.pickUpMarkerData != null && mapModel.dropOffMarkerData != null) {
            val pickUpCenterY = pickUpMarkerContainer.centerY
            val dropOffCenterY = dropOffMarkerContainer.centerY

            upperRect.set(visibleRect)
            lowerRect.set(visibleRect)

            // With both markers shown, each one's bounds run from the visible edge on its side to
            // the other marker's center line. Example: pick-up at y 800, drop-off at 400, visible
            // 0–1600. Pick-up may move in 400–1600 and drop-off in 0–800.
            if (pickUpCenterY >= dropOffCenterY) {
                upperRect.top = dropOffCenterY
                lowerRect.bottom = pickUpCenterY
            } else {
                upperRect.bottom = dropOffCenterY
                lowerRect.top = pickUpCenterY
            }

            pickUpMarkerContainer.setMovementBounds(upperRect)
            dropOffMarkerContainer.setMovementBounds(lowerRect)
        } else if (mapModel.pickUpMarkerData != null) {
            pickUpMarkerContainer.setMovementBounds(visibleRect)
        } else if (mapModel.dropOffMarkerData != null) {
            dropOffMarkerContainer.setMovementBounds(visibleRect)
        }

        infoMarkerContainers.values.forEach { markerContainer ->
            markerContainer.setMovementBounds(visibleRect)
        }

        // The state goes back to NONE only here, on camera idle. This is what re-enables
        // moveToLocationWithZoom, showBounds and zoomTo.
        mapMovementState = MapMovementState.NONE

        refreshMapOverlays()
    }

    /**
     * Re-places every projected overlay from the stored mapModel. The cars mover and the cached
     * projection are updated before the validity check, so they change even when the overlays stay
     * where they are.
     */
    private fun refreshMapOverlays() {
        googleMap?.let {
            val projection = it.projection ?: return
            carsMover.updateProjection(projection)
            currentProjection = projection

            // Overlays are positioned only once the projection is usable
            if (!Disposables.isProjectionValid(projection)) {
                return
            }

            // People markers are only moved here. renderPplMarkers is what shows or clears them.
            for (markerData in mapModel.pplMarkers) {
                val point = projection.toScreenLocation(markerData.position)
                mapContainer.updatePplMarkerPosition(markerData, point)
            }

            mapModel.pickUpPosition?.let { latLng ->
                pickUpMarkerContainer.moveTo(projection.toScreenLocation(latLng))
            }

            mapModel.dropOffPosition?.let { latLng ->
                dropOffMarkerContainer.moveTo(projection.toScreenLocation(latLng))
            }

            mapModel.driverPosition?.let { latLng ->
                positionDriverStatusMarkers(projection.toScreenLocation(latLng))
            }

            for ((data, container) in infoMarkerContainers) {
                container.moveTo(projection.toScreenLocation(data.position))
            }

            mapModel.locationMarkerData?.let { data ->
                val point = projection.toScreenLocation(data.position)
                mapContainer.showLocationMarker(point, data.accuracy, data.bearing)
            }

            // The visible region is written back into the stored model on each refresh.
            mapModel.visibleBounds = projection.visibleRegion.latLngBounds

            // The lambda parameter named mapModel here holds the camera position, not the model.
            // Its zoom goes to the container.
            googleMap?.cameraPosition?.let { mapModel ->
                mapContainer.onZoomChanged(mapModel.zoom)
            }
        }
    }

    /**
     * x is the projected point as it is, and y is raised by half the container's height. Before
     * the container is laid out its height is 0, so the point is used unchanged.
     */
    private fun positionDriverStatusMarkers(point: Point) {
        ViewUtils.placeAt(
            driverStatusMarkersContainer, point.x, point.y - (driverStatusMarkersContainer.height / 2)
        )
    }

    /**
     * Sets padding to zero on attach. applyMapOffset sets the real padding later, and it only does
     * so once googleMap is non-null.
     */
    private fun attachMap(map: MapController) {
        googleMap = map
        currentProjection = map.projection
        MapUtils.applyDefaultSettings(map)
        map.setPadding(
            0,
            0,
            0,
            0
        )

        // Listener wiring: idle goes to updateMarkerBounds, move start to processMapMove, each
        // move update to onCameraSettled, and marker taps to handleMarkerClick.
        map.setOnCameraIdleListener { updateMarkerBounds() }
        map.setOnCameraMoveStartedListener { processMapMove(it) }
        map.setOnCameraMoveListener { onCameraSettled() }
        map.setOnMarkerClickListener { handleMarkerClick(it) }

        // Both car helpers get the controller only now, so anything they do with the map before
        // this has no controller to work on.
        carsMover.attachMap(map)
        searchCarView.attach(map, mapContainer)
    }

    // region Lifecycle

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        ViewCompat.requestApplyInsets(view)

        mapView.onCreate(savedInstanceState)
        mapView.getMapAsync { bindMap(it) }
        presenter.attachView(this, instanceState)
        presenter.setCarViews(searchCarView, carsMover)
        presenter.start()
    }

    /**
     * The presenter is detached before the map view is destroyed, so it stops driving this view
     * first.
     */
    override fun onDestroyView() {
        presenter.detachView(this)
        mapView.onDestroy()
        super.onDestroyView()
    }

    /**
     * onStart activates the controller and the map view before notifying the presenter. onStop
     * reverses this before calling super.
     */
    override fun onStart() {
        super.onStart()
        googleMap?.setActive(true)
        mapView.onStart()
        presenter.onStart()
    }

    override fun onStop() {
        googleMap?.setActive(false)
        mapView.onStop()
        presenter.onStop()
        super.onStop()
    }

    override fun onPause() {
        super.onPause()
        mapView.onPause()
    }

    override fun onResume() {
        super.onResume()
        mapView.onResume()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        mapView.onSaveInstanceState(outState)
    }

    override fun onLowMemory() {
        super.onLowMemory()
        mapView.onLowMemory()
    }

    // endregion

    override fun getMapContainer(): MapContainer = mapContainer

    override fun getCarsMover(): CarsMover = carsMover

    /**
     * The offset is stored even when the map is absent, but the layout changes happen only with a
     * controller. startPadding is half the offset unless the type is MAIN_CONTROLS. Example:
     * offset 400, not MAIN_CONTROLS, halfMapWidth 540 gives startPadding 200 and map padding 740
     * at top and bottom.
     */
    override fun applyMapOffset(mapOffset: MapOffset, mainScreenState: MainScreenState) {
        this.mapOffset = mapOffset

        googleMap?.let {
            val offset = mapOffset.offset

            val startPadding = if (mapOffset.type != MapOffsetType.MAIN_CONTROLS) {
                offset / 2
            } else {
                0
            }

            // && binds tighter than ||. The full offset is used for OVERLAY or for any state other
            // than INIT and ORDER_ADDRESSES. Otherwise it is reduced by the first-screen offset,
            // so offset 400 minus 100 gives 300.
            val myLocationOffset =
                if ((mapOffset.type == MapOffsetType.OVERLAY) ||
                    (mainScreenState != MainScreenState.INIT) &&
                    (mainScreenState != MainScreenState.ORDER_ADDRESSES)
                ) {
                    offset
                } else {
                    offset - myLocationButtonOffset()
                }

            it.setPadding(
                0,
                halfMapWidth + startPadding,
                0,
                halfMapWidth + startPadding
            )

            // With EXCEPT_LOCATION the my-location button keeps its previous margin. The follow-me
            // button always follows the full offset.
            if (mapOffset.type != MapOffsetType.EXCEPT_LOCATION) {
                myLocationButton.layoutParams = (myLocationButton.layoutParams as ViewGroup.MarginLayoutParams)
                    .apply {
                        bottomMargin = myLocationOffset
                    }
            }

            followMeButton.layoutParams = (followMeButton.layoutParams as ViewGroup.MarginLayoutParams)
                .apply {
                    bottomMargin = offset
                }

            centerMarkerView.layoutParams = (centerMarkerView.layoutParams as ViewGroup.MarginLayoutParams).apply {
                bottomMargin = startPadding
            }

            pickUpAddressBubbleContainer.layoutParams =
                    (pickUpAddressBubbleContainer.layoutParams as ViewGroup.MarginLayoutParams).apply {
                        bottomMargin = startPadding
                    }

            // The cached projection is refreshed right after the padding change, and the driver
            // status container is re-placed from it.
            val projection = it.projection
            carsMover.updateProjection(projection)
            currentProjection = projection

            currentProjection?.let { projection ->
                mapModel.driverPosition?.let { latLng ->
                    positionDriverStatusMarkers(projection.toScreenLocation(latLng))
                }
            }

            // The container moves up by startPadding. Its clip cuts off the halfMapWidth overflow
            // plus startPadding at the top, and startPadding at the bottom.
            mapContainer.translationY = -startPadding.toFloat()
            mapContainer.clipBounds = Rect(
                0, halfMapWidth + startPadding, mapContainer.width, mapContainer.height - startPadding
            )
        }
    }

    private fun myLocationButtonOffset() = myLocationButtonFirstScreenOffset

    private fun setMapTouchable(isTouchable: Boolean) {
        mapView.setMapTouchable(isTouchable)
    }

    // region Presenter

    @SuppressLint("MissingPermission")
    override fun enableMyLocation(enable: Boolean) {
        if (appUtils.hasPermission(Manifest.permission.ACCESS_FINE_LOCATION)) {
            googleMap?.setMyLocationEnabled(enable)
        }
    }

    /**
     * needZoom asks for zoom 17. Otherwise the current zoom is kept. setZoomIfLarger is false
     * here, so the new zoom is always applied.
     */
    override fun moveToLocation(location: LatLng, needZoom: Boolean, animate: Boolean) {
        Timber.d("Set location: $location. Need zoom: $needZoom. Animate: $animate")

        val defaultZoom = 17f
        googleMap?.let {
            moveToLocationWithZoom(
                location, if (needZoom) defaultZoom else it.cameraPosition.zoom, false, animate
            )
        }
    }

    /**
     * Ignored while the user is moving the camera. With setZoomIfLarger, a current zoom at least
     * as large as the requested one only recenters. Example: current 18, requested 15 recenters at
     * 18. Current 12 moves to zoom 15.
     */
    override fun moveToLocationWithZoom(
        location: LatLng,
        zoom: Float,
        setZoomIfLarger: Boolean,
        animate: Boolean
    ) {
        Timber.d("Set location with zoom: $location. Zoom: $zoom")

        if (mapMovementState != MapMovementState.MOVING_BY_USER) {
            googleMap?.let {
                val currentZoom = it.cameraPosition.zoom

                val update = if (setZoomIfLarger && java.lang.Float.compare(currentZoom, zoom) >= 0) {
                    CameraUpdates.newLatLng(location)
                } else {
                    CameraUpdates.newLatLngZoom(location, zoom)
                }

                if (animate) {
                    // The animation length comes from MapUtils and depends on the distance from
                    // the current target to the new location.
                    it.animateCamera(update, MapUtils.getAnimationDuration(it.cameraPosition.target, location))
                } else {
                    it.moveCamera(update)
                }
            }
        }
    }

    /**
     * Before the first layout pass the map's size is unknown, so the update is sized with the full
     * display width and height. After it, only the padding is given. Skipped while the user is
     * moving the camera.
     */
    fun showBounds(bounds: LatLngBounds) {
        Timber.d("Show map in bounds: $bounds")

        if (mapMovementState != MapMovementState.MOVING_BY_USER) {
            val update = if (mapLaidOut) {
                CameraUpdates.newLatLngBounds(bounds, mapPadding)
            } else {
                val displayMetrics = resources.displayMetrics

                CameraUpdates.newLatLngBoundsSized(
                    bounds,
                    displayMetrics.widthPixels,
                    displayMetrics.heightPixels,
                    mapPadding
                )
            }

            googleMap?.animateCamera(update)
        }
    }

    /**
     * Applies only when no movement of either kind is in progress, so it never interrupts a user
     * or system move.
     */
    override fun zoomTo(zoom: Float) {
        if (mapMovementState == MapMovementState.NONE) {
            googleMap?.moveCamera(CameraUpdates.zoomTo(zoom))
        }
    }

    /**
     * The anchor (0.5, 0.5) centers the icon on the position.
     */
    private fun createMarkerOptions(latLng: LatLng, @DrawableRes icon: Int): MapMarkerOptions {
        return MapMarkerOptions().position(latLng)
            .anchor(0.5f, 0.5f)
            .icon(icon)
    }

    /**
     * Unchanged positions keep the existing marker. Otherwise the old one is removed first.
     * Without a controller the field ends up null, and the next render tries again.
     */
    private fun updatePickUpMarker(latLng: LatLng) {
        if (latLng != pickUpMarker?.position) {
            removePickUpMarker()

            googleMap?.let {
                val options = createMarkerOptions(latLng, R.drawable.pin_pick_up)
                pickUpMarker = it.addMarker(options)
            }
        }
    }

    private fun updateDropOffMarker(latLng: LatLng) {
        if (latLng != dropOffMarker?.position) {
            removeDropOffMarker()

            googleMap?.let {
                val options = createMarkerOptions(latLng, R.drawable.pin_drop_off)
                dropOffMarker = it.addMarker(options)
            }
        }
    }

    /**
     * Syncs the info markers with the new list. Entries no longer present are removed, and new
     * ones get a native pin and an overlay container. Entries that already exist are left
     * untouched.
     */
    private fun updateInfoMarkers(markerData: List<InfoMarkerData>) {
        // Stale entries are the current keys minus the new list, compared by equality. Example:
        // current [A, B] and new [B, C] removes A only.
        val markersToRemove = infoMarkerContainers.map { it.key }
            .toMutableList()
            .apply { removeAll(markerData) }
        removeInfoMarkers(markersToRemove)

        for (data in markerData) {
            googleMap?.let {
                if (!infoMarkerOverlays.contains(data.position)) {
                    val marker = it.addMarker(
                        createMarkerOptions(data.position, R.drawable.pin_intermediate)
                    )
                    marker.tag = data

                    infoMarkerOverlays[data.position] = marker
                }
            }

            // Each container gets an UNSPECIFIED measure before it is added and placed, so it
            // already has a measured size when placed.
            if (!infoMarkerContainers.contains(data)) {
                val infoMarkerContainer = createInfoMarkerContainer(data)
                infoMarkerContainer.measure(
                    View.MeasureSpec.makeMeasureSpec(
                        0,
                        View.MeasureSpec.UNSPECIFIED
                    ),
                    View.MeasureSpec.makeMeasureSpec(
                        0,
                        View.MeasureSpec.UNSPECIFIED
                    )
                )
                mapContainer.addView(infoMarkerContainer)
                // Without a projection the container is added unplaced. The next
                // refreshMapOverlays moves it into position.
                currentProjection?.let {
                    ViewUtils.placeAtPoint(infoMarkerContainer, it.toScreenLocation(data.position))
                }

                infoMarkerContainers[data] = infoMarkerContainer
            }
        }
    }

    /**
     * The layout is inflated with no parent. Tapping its text expands the container with
     * animation. On API 21 and above the text gets a rounded outline and elevation.
     */
    private fun createInfoMarkerContainer(data: InfoMarkerData): MarkerContainer {
        val rootView = layoutInflater.inflate(R.layout.layout_marker_info, null) as MarkerContainer
        val infoText = rootView.findViewById<TextView>(R.id.info_marker_text)
        infoText.text = data.text
        infoText.setOnClickListener(MarkerClickListener(rootView))
        if (Build.VERSION.SDK_INT >= 21) {
            infoText.outlineProvider =
                    RoundedOutlineProvider(
                        resourceUtils.getDimension(
                            R.dimen.info_marker_corner_radius
                        ).toInt()
                    )
            ViewCompat.setElevation(
                infoText,
                UiConstants.MARKER_ELEVATION
            )
        }

        return rootView
    }

    /**
     * Same diff as updateInfoMarkers, keyed by point. A point is recorded only after a marker is
     * actually added, so without a controller it is retried on the next render.
     */
    private fun updateIntermediateMarkers(points: List<LatLng>) {
        val markersToRemove = intermediateLatLngMarkers.map { it.key }
            .toMutableList()
            .apply { removeAll(points) }
        removeIntermediateMarkers(markersToRemove)

        points.forEach { point ->
            if (!intermediateLatLngMarkers.contains(point)) {
                googleMap?.let {
                    val marker = it.addMarker(
                        createMarkerOptions(point, R.drawable.pin_intermediate)
                    )
                    intermediateLatLngMarkers[point] = marker
                }
            }
        }
    }

    private fun removePickUpMarker() {
        pickUpMarker?.remove()
        pickUpMarker = null
    }

    private fun removeDropOffMarker() {
        dropOffMarker?.remove()
        dropOffMarker = null
    }

    private fun removeOutOfCityMarker() {
        outOfCityMarker?.remove()
        outOfCityMarker = null
    }

    /**
     * Each entry removes the native pin at its position and its overlay container, if present.
     * Entries that are not tracked are skipped.
     */
    private fun removeInfoMarkers(markers: Collection<InfoMarkerData>) {
        markers.forEach {
            if (infoMarkerOverlays.contains(it.position)) {
                infoMarkerOverlays[it.position]?.remove()
                infoMarkerOverlays.remove(it.position)
            }
            if (infoMarkerContainers.contains(it)) {
                infoMarkerContainers[it]?.let { container -> mapContainer.removeView(container) }
                infoMarkerContainers.remove(it)
            }
        }
    }

    private fun removeAllInfoMarkers() {
        infoMarkerOverlays.values.forEach {
            it.remove()
        }
        infoMarkerContainers.values.forEach { container ->
            mapContainer.removeView(container)
        }
        infoMarkerOverlays.clear()
        infoMarkerContainers.clear()
    }

    private fun removeIntermediateMarkers(points: Collection<LatLng>) {
        points.forEach {
            if (intermediateLatLngMarkers.contains(it)) {
                intermediateLatLngMarkers[it]?.remove()
                intermediateLatLngMarkers.remove(it)
            }
        }
    }

    private fun removeAllIntermediateMarkers() {
        intermediateLatLngMarkers.values.forEach { it.remove() }
        intermediateLatLngMarkers.clear()
    }

    /**
     * Stores the model first, because refreshMapOverlays and updateMarkerBounds read the field. It
     * then renders every part in a fixed order and finally marks the model rendered.
     */
    override fun renderModel(mapModel: MapModel) {
        this.mapModel = mapModel

        renderControls(mapModel)
        renderCamera(mapModel)
        renderPplMarkers(mapModel)
        renderMainMarker(mapModel)
        renderAddressMarkers(mapModel)
        renderDriverStatus(mapModel)
        renderRoute(mapModel)
        renderSecondRoute(mapModel)
        renderInfoMarkers(mapModel)
        renderIntermediateMarkers(mapModel)
        renderLocationMarker(mapModel)

        mapModel.markRendered()
    }

    /**
     * The marker is recreated only for a new location. The drop-off container's horizontal padding
     * is set to markerMargin each time.
     */
    override fun showOutOfCityMarker(location: LatLng) {
        if (location != outOfCityMarker?.position) {
            removeOutOfCityMarker()

            val options = MapMarkerOptions()
                .position(location)
                .anchor(0.5f, 1.003f)
                .icon(R.drawable.ic_out_of_city)
            dropOffMarkerContainer.setHorizontalPadding(markerMargin)
            outOfCityMarker = googleMap?.addMarker(options)
        }
    }

    override fun clearOutOfCityMarker() {
        removeOutOfCityMarker()
    }

    /**
     * reserved is ignored. Only the image id reaches the center marker.
     */
    override fun setCenterMarkerImage(reserved: Int, imageId: Int) {
        centerMarkerView.setMarkerForegroundImage(imageId)
    }

    /**
     * These callbacks re-render a single part of the model without storing it, so the field keeps
     * the model from the last renderModel call.
     */
    override fun onPplMarkersChanged(mapModel: MapModel) {
        renderPplMarkers(mapModel)
    }

    override fun onSecondRouteChanged(mapModel: MapModel) {
        renderSecondRoute(mapModel)
    }

    override fun onLocationMarkerChanged(mapModel: MapModel) {
        renderLocationMarker(mapModel)
    }

    override fun onMainMarkerChanged(mapModel: MapModel) {
        renderMainMarker(mapModel)
    }

    /**
     * INVISIBLE rather than GONE keeps the button in the layout. onClick also ignores it while it
     * is hidden.
     */
    private fun renderControls(mapModel: MapModel) {
        myLocationButton.setVisibility(if (mapModel.isMyLocationButtonVisible) View.VISIBLE else View.INVISIBLE)
        renderFollowMe(mapModel)
        setMapTouchable(mapModel.isMapTouchable)
    }

    /**
     * With markers but no projection yet, nothing is shown in this call. An empty list clears the
     * container.
     */
    private fun renderPplMarkers(mapModel: MapModel) {
        if (mapModel.pplMarkers.isNotEmpty()) {
            currentProjection?.let { projection ->
                val displayMarkers = ArrayList<PplMarkerPosition>()
                for (markerData in mapModel.pplMarkers) {
                    val point = projection.toScreenLocation(markerData.position)
                    displayMarkers.add(
                        PplMarkerPosition(markerData, point)
                    )
                }
                mapContainer.showPplMarkers(displayMarkers, mapModel.selectedPpl)
            }
        } else {
            mapContainer.clearPplMarkers()
        }
    }

    /**
     * The view state is chosen in order: loading, then foreground image, then BLOCK, then INFO as
     * a pin, with LOADER as the fallback. Move states map one to one.
     */
    private fun renderMainMarker(mapModel: MapModel) {
        val markerData = (mapModel.mainMarkerData)

        val markerViewState = when {
            markerData.isLoading -> AnimatedMarkerView.ViewState.LOADER
            markerData.hasForegroundImage -> AnimatedMarkerView.ViewState.FOREGROUND_IMAGE
            markerData.type == MainMarkerData.Type.BLOCK -> AnimatedMarkerView.ViewState.BLOCK
            markerData.type == MainMarkerData.Type.INFO -> AnimatedMarkerView.ViewState.PIN
            else -> AnimatedMarkerView.ViewState.LOADER
        }
        val markerMoveState = when (markerData.moveState) {
            MainMarkerMoveState.UP -> AnimatedMarkerView.MoveState.UP
            MainMarkerMoveState.DOWN_TO_MAP -> AnimatedMarkerView.MoveState.DOWN_TO_MAP
            MainMarkerMoveState.DOWN_TO_PPL -> AnimatedMarkerView.MoveState.DOWN_TO_PPL
        }
        val isVisible = mapModel.isMainMarkerVisible

        centerMarkerView.setMarkerMoveState(markerMoveState)
        centerMarkerView.setMarkerViewState(markerViewState)
        ViewUtils.setVisible(centerMarkerView, isVisible)

        val addressBubbleData: AddressBubbleInfo? = mapModel.mainMarkerData.addressBubbleInfo

        if (addressBubbleData != null) {
            // The bubble needs all of these: the bubble enabled, the marker visible, the bubble
            // data visible, a pin or foreground-image state, and the marker down on the map or on
            // a people marker.
            val needShowAddressBubble = mapModel.mainMarkerData.isAddressBubbleEnabled &&
                    isVisible &&
                    addressBubbleData.isVisible &&
                    (markerViewState == AnimatedMarkerView.ViewState.PIN ||
                            markerViewState == AnimatedMarkerView.ViewState.FOREGROUND_IMAGE) &&
                    (markerMoveState == AnimatedMarkerView.MoveState.DOWN_TO_MAP ||
                            markerMoveState == AnimatedMarkerView.MoveState.DOWN_TO_PPL)

            ViewUtils.setVisible(pickUpAddressBubble, needShowAddressBubble)
            if (needShowAddressBubble) {
                val showTitle = addressBubbleData.hasTitle
                // The title text is set only when there is one, but title visibility is updated
                // either way, so an old title stays hidden.
                if (showTitle) {
                    pickUpAddressBubble.setTitle(addressBubbleData.title)
                }
                pickUpAddressBubble.setTitleVisible(showTitle)

                pickUpAddressBubble.setSubtitle(addressBubbleData.subtitle)
            }
        } else {
            ViewUtils.setVisible(pickUpAddressBubble, false)
        }
    }

    /**
     * Without a controller both containers are hidden and the native pins stay as they are.
     */
    private fun renderAddressMarkers(mapModel: MapModel) {
        if (googleMap == null) {
            pickUpMarkerContainer.setVisibility(View.INVISIBLE)
            dropOffMarkerContainer.setVisibility(View.INVISIBLE)
            return
        }

        pickUpMarkerView.setClickable(mapModel.isPickUpMarkerClickable)
        dropOffMarkerView.setClickable(mapModel.isDropOffMarkerClickable)

        val pickUpDataModel: AddressMarkerData? = (mapModel.pickUpMarkerData)
        val dropOffDataModel: AddressMarkerData? = (mapModel.dropOffMarkerData)

        // This refreshes currentProjection before the containers are moved with it below.
        updateCarsMover()

        if (pickUpDataModel != null &&
            mapModel.isPickUpMarkerVisible
        ) {
            updatePickUpMarker(pickUpDataModel.position)

            pickUpMarkerView.setTitle(pickUpDataModel.title)
            pickUpMarkerView.setSubtitle(pickUpDataModel.subtitle)

            updatePickUpContainer(pickUpDataModel.position)
            if (mapModel.isPickUpMarkerExpanded && pickUpDataModel.isExpandable) {
                pickUpMarkerContainer.expand(animate = false)
            } else {
                pickUpMarkerContainer.collapse(animate = false)
            }
            pickUpMarkerContainer.requestLayout()
            pickUpMarkerContainer.setVisibility(View.VISIBLE)
        } else {
            // A hidden pick-up container is left expanded. A hidden drop-off container is not, and
            // hiding the drop-off also removes the out-of-city marker.
            removePickUpMarker()
            pickUpMarkerContainer.expand(animate = false)
            pickUpMarkerContainer.setVisibility(View.INVISIBLE)
        }

        if (dropOffDataModel != null &&
            mapModel.isDropOffMarkerVisible
        ) {
            updateDropOffMarker(dropOffDataModel.position)

            updateDropOffContainer(dropOffDataModel.position)
            dropOffMarkerView.setTitle(dropOffDataModel.title)
            dropOffMarkerView.setSubtitle(dropOffDataModel.subtitle)
            if (mapModel.isDropOffMarkerExpanded && dropOffDataModel.isExpandable) {
                dropOffMarkerContainer.expand(animate = false)
            } else {
                dropOffMarkerContainer.collapse(animate = false)
            }
            dropOffMarkerContainer.requestLayout()
            dropOffMarkerContainer.setVisibility(View.VISIBLE)
        } else {
            removeDropOffMarker()
            removeOutOfCityMarker()
            dropOffMarkerContainer.setVisibility(View.INVISIBLE)
        }
    }

    /**
     * Hidden, missing or empty route data clears the polylines. Without a controller the current
     * ones are left as they are.
     */
    private fun renderRoute(mapModel: MapModel) {
        if (!mapModel.isRouteVisible) {
            clearRoute()
            return
        }

        val map = googleMap ?: return
        val routeData = mapModel.routeData
        if (routeData != null) {
            val routeChains = routeData.chains
            if (routeChains.isNotEmpty()) {
                val routePolylines = routeMarkers
                if (routePolylines != null) {
                    updateRouteOverlays(
                        map,
                        routePolylines,
                        routeChains
                    )
                } else {
                    routeMarkers =
                            createRouteOverlays(
                                map,
                                routeChains
                            )
                }
            } else {
                clearRoute()
            }
        } else {
            clearRoute()
        }
    }

    /**
     * Unlike the main route, this has no visibility flag. Clearing it also removes the out-of-city
     * marker.
     */
    private fun renderSecondRoute(mapModel: MapModel) {
        val map = googleMap ?: return
        val routeData = mapModel.secondRouteData
        if (routeData != null) {
            val routeChains = routeData.chains
            if (routeChains.isNotEmpty()) {
                val routePolylines = secondRouteMarkers
                if (routePolylines != null) {
                    updateRouteOverlays(
                        map,
                        routePolylines,
                        routeChains
                    )
                } else {
                    secondRouteMarkers = createRouteOverlays(map, routeChains)
                }
            } else {
                clearSecondRoute()
                removeOutOfCityMarker()
            }
        } else {
            clearSecondRoute()
            removeOutOfCityMarker()
        }
    }

    private fun createRouteOverlays(
        googleMap: MapController, routeChains: List<MapPolylineOptions>
    ): MutableList<MapPolyline> {
        val routePolylines: MutableList<MapPolyline> = ArrayList()
        for (routeChainOptions in routeChains) {
            val routePolyline =
                googleMap.addPolyline(routeChainOptions)
            routePolylines.add(routePolyline)
        }

        return routePolylines
    }

    /**
     * With the same count, each polyline is updated in place by index. Otherwise all are removed
     * and recreated inside the same list instance, so the field keeps its reference. Example: 3
     * polylines and 2 chains removes 3 and adds 2.
     */
    private fun updateRouteOverlays(
        googleMap: MapController,
        routePolylines: MutableList<MapPolyline>,
        routeChains: List<MapPolylineOptions>
    ) {
        if (routePolylines.size != routeChains.size) {
            removeRouteOverlays(routePolylines)

            routePolylines.clear()
            routePolylines.addAll(createRouteOverlays(googleMap, routeChains))
        } else {
            for (i in routePolylines.indices) {
                val routePolyline = routePolylines[i]
                val routeChainOptions = routeChains[i]
                PolylineUtils.update(routePolyline, routeChainOptions)
            }
        }
    }

    private fun renderInfoMarkers(mapModel: MapModel) {
        if (mapModel.infoMarkers.isNotEmpty()) {
            updateInfoMarkers(mapModel.infoMarkers)
        } else {
            removeAllInfoMarkers()
        }
    }

    /**
     * Intermediate pins are shown only together with a visible drop-off marker.
     */
    private fun renderIntermediateMarkers(mapModel: MapModel) {
        if (mapModel.isDropOffMarkerVisible && mapModel.intermediatePoints.isNotEmpty()) {
            updateIntermediateMarkers(mapModel.intermediatePoints)
        } else {
            removeAllIntermediateMarkers()
        }
    }

    /**
     * FINDING shows the finding animation and hides the status marker. Every other type, including
     * the else branch, shows the status marker in its progress, info or waiting form.
     */
    private fun renderDriverStatus(mapModel: MapModel) {
        if (googleMap == null) {
            hideDriverStatus()
            return
        }

        updateCarsMover()

        val driverStatusData: MainMarkerData? = (mapModel.driverMarkerData)
        if (driverStatusData != null) {
            if (mapModel.isDriverMarkerVisible) {
                positionDriverStatus(driverStatusData.position)

                when (driverStatusData.type) {
                    MainMarkerData.Type.PROGRESS -> {
                        driverStatusMarkerView.showProgress()
                        driverStatusMarkerView.setVisibility(View.VISIBLE)
                        driverFindingMarkerView.setVisibility(View.INVISIBLE)
                    }
                    MainMarkerData.Type.INFO -> {
                        driverStatusMarkerView.showInfo(driverStatusData.infoTitle, driverStatusData.infoSubtitle)
                        driverStatusMarkerView.setVisibility(View.VISIBLE)
                        driverFindingMarkerView.setVisibility(View.INVISIBLE)
                    }
                    MainMarkerData.Type.FINDING -> {
                        driverStatusMarkerView.showProgress()
                        driverStatusMarkerView.setVisibility(View.INVISIBLE)
                        driverFindingMarkerView.setVisibility(View.VISIBLE)
                    }
                    MainMarkerData.Type.WAITING -> {
                        driverStatusMarkerView.showWaiting()
                        driverStatusMarkerView.setVisibility(View.VISIBLE)
                        driverFindingMarkerView.setVisibility(View.INVISIBLE)
                    }
                    else -> {
                        driverStatusMarkerView.showProgress()
                        driverStatusMarkerView.setVisibility(View.VISIBLE)
                        driverFindingMarkerView.setVisibility(View.INVISIBLE)
                    }
                }
                driverStatusMarkersContainer.setVisibility(View.VISIBLE)
            } else {
                hideDriverStatus()
            }
        } else {
            hideDriverStatus()
        }
    }

    /**
     * Without a projection, a present location marker is neither shown nor hidden in this call.
     */
    private fun renderLocationMarker(mapModel: MapModel) {
        val locationModel: LocationMarkerData? = mapModel.locationMarkerData
        if (locationModel != null) {
            currentProjection?.let { projection ->
                mapContainer.showLocationMarker(
                    projection.toScreenLocation(locationModel.position),
                    locationModel.accuracy,
                    locationModel.bearing
                )
            }
        } else {
            mapContainer.hideLocationMarker()
        }
    }

    private fun hideDriverStatus() {
        driverStatusMarkerView.setVisibility(View.INVISIBLE)
        driverFindingMarkerView.setVisibility(View.INVISIBLE)
        driverStatusMarkersContainer.setVisibility(View.INVISIBLE)
    }

    /**
     * Does nothing when the controller or its projection is null, so currentProjection keeps its
     * earlier value.
     */
    private fun updateCarsMover() {
        googleMap?.let {
            val projection = it.projection ?: return
            currentProjection = projection
            carsMover.updateProjection(projection)
        }
    }

    /**
     * A null position or a missing projection leaves the container where it is.
     */
    private fun updatePickUpContainer(pickUpPoint: LatLng?) {
        if (pickUpPoint == null) {
            return
        }

        currentProjection?.let {
            pickUpMarkerContainer.moveTo(it.toScreenLocation(pickUpPoint))
        }
    }

    private fun updateDropOffContainer(dropOffPoint: LatLng?) {
        if (dropOffPoint == null) {
            return
        }

        currentProjection?.let {
            dropOffMarkerContainer.moveTo(it.toScreenLocation(dropOffPoint))
        }
    }

    private fun positionDriverStatus(driverPosition: LatLng?) {
        if (driverPosition == null) {
            return
        }

        currentProjection?.let {
            positionDriverStatusMarkers(it.toScreenLocation(driverPosition))
        }
    }

    /**
     * A target with a zoom moves there at that zoom. A target alone moves to zoom 17. Both are
     * unanimated and skipped while the user moves the camera. Bounds are then animated, and
     * cameraData is cleared so that a later render does not repeat the move.
     */
    private fun renderCamera(mapModel: MapModel) {
        if (googleMap == null) {
            return
        }

        val cameraModel = mapModel.cameraData
        if (cameraModel != null) {
            cameraModel.target?.let { targetLatLng ->
                val zoom = cameraModel.zoom
                if (zoom != null) {
                    moveToLocationWithZoom(targetLatLng, zoom.toFloat(), false, false)
                } else {
                    moveToLocation(targetLatLng, true, false)
                }
            }

            cameraModel.bounds?.let { bounds -> showBounds(bounds) }
            mapModel.cameraData = null
        }
    }

    /**
     * Removes the polylines from the map before emptying the list, then drops the list, so the
     * next route is created fresh.
     */
    private fun clearRoute() {
        routeMarkers?.let { line ->
            removeRouteOverlays(line)
            line.clear()
        }
        routeMarkers = null
    }

    private fun clearSecondRoute() {
        secondRouteMarkers?.let { line ->
            removeRouteOverlays(line)
            line.clear()
        }
        secondRouteMarkers = null
    }

    private fun removeRouteOverlays(routePolylines: MutableList<MapPolyline>) {
        for (routePolyline in routePolylines) {
            routePolyline.remove()
        }
    }

    override fun renderFollowMe(mapModel: MapModel) {
        followMeButton.setVisibility(if (mapModel.isFollowMeButtonVisible) View.VISIBLE else View.INVISIBLE)
        followMeButton.setState(mapModel.followMeState)
    }

    override fun setFollowMeCooldown(duration: Long) {
        followMeButton.setCooldownDuration(duration)
    }

    override fun resetFollowMeCooldown() {
        followMeButton.resetCooldown()
    }

    // endregion

    // region NeedGeoStreamingDialog

    override fun showGeoStreamingDialog() {
        Preconditions.dismissSafely(geoStreamingDialog)
        geoStreamingDialog = ConfirmDialog.Builder()
            .setTitle(resourceUtils.getString(R.string.need_geo_streaming_dialog_title))
            .setMessage(resourceUtils.getString(R.string.need_geo_streaming_dialog_description))
            .setPositiveButtonText(resourceUtils.getString(R.string.turn_on))
            .setNegativeButtonText(resourceUtils.getString(R.string.no_thanks))
            .setCancelable(true)
            .setCanceledOnTouchOutside(false)
            .setAnimationStyle(R.style.DialogFadeAnimationStyle)
            .build() as ConfirmDialog
        geoStreamingDialog?.showSafely(childFragmentManager, GEO_STREAMING_DIALOG_TAG)
    }

    // endregion

    override fun setMyLocationVisible(visible: Boolean, animate: Boolean) {
        if (animate) {
            myLocationButtonVisibilityAnimator.animateVisibility(visible)
        } else {
            myLocationButtonVisibilityAnimator.cancel()
            ViewUtils.setVisible(myLocationButton, visible)
        }
    }

    override fun setMyLocationIcon(icon: Int) {
        myLocationButton.setIcon(icon)
    }

    /**
     * Only the positive answer for the geo-streaming tag reaches the presenter. Other tags are
     * just logged.
     */
    override fun onInfoDialogPositive(dialogTag: String?) {
        Timber.d("Info dialog (tag=$dialogTag) callback: POSITIVE")
        when (dialogTag) {
            GEO_STREAMING_DIALOG_TAG -> presenter.onGeoStreamingAccepted()
        }
    }

    override fun onInfoDialogNegative(dialogTag: String?) {
        Timber.d("Info dialog (tag=$dialogTag) callback: NEGATIVE")
    }

    override fun onInfoDialogBack(dialogTag: String?) {
        Timber.d("Info dialog (tag=$dialogTag) callback: BACK")
    }

    /**
     * Clears the stored dialog whatever the tag, so the next showGeoStreamingDialog has nothing to
     * dismiss.
     */
    override fun onInfoDialogDismissed(dialogTag: String?) {
        geoStreamingDialog = null
    }

    /**
     * Outlines the view's full bounds as a rounded rectangle with the given radius in pixels.
     */
    private class RoundedOutlineProvider(private val radius: Int) : ViewOutlineProvider() {
        override fun getOutline(view: View, outline: Outline) {
            outline.setRoundRect(0, 0, view.width, view.height, radius.toFloat())
        }
    }

    private class MarkerClickListener(private val markerContainer: MarkerContainer) :
        View.OnClickListener {

        /**
         * Expands the whole marker container, not just the tapped text, with animation.
         */
        override fun onClick(view: View) {
            markerContainer.expand(animate = true)
        }
    }

    companion object {
        private const val GEO_STREAMING_DIALOG_TAG = "tag_need_geo_streaming"
        /**
         * 20 dp converted to pixels once, when the companion object initializes.
         * showOutOfCityMarker uses it as horizontal padding.
         */
        private val markerMargin: Int = ScreenUtils.dpToPx(20f)
    }
}
