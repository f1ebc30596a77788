/*
 * Shows the main map screen. It builds the provider map view, forwards its lifecycle and camera
 * callbacks, and draws each MapModel the presenter pushes. Data goes from the presenter into
 * render, whose update steps add or remove native markers, polylines and polygons, and place
 * overlay views (pick-up, drop-off, driver status, info containers) at projected screen points.
 * Camera callbacks run the other way: they update movementState, re-project overlay views through
 * refreshMarkers and report the camera back to the presenter. The presenter is attached only once
 * the map controller is ready, and ignoreMapCallbacks mutes camera callbacks while map paddings
 * change.
 */
package com.zennomex.presentation.main.map.view

import android.Manifest
import android.animation.LayoutTransition
import android.graphics.Outline
import android.graphics.Point
import android.graphics.RectF
import android.os.Bundle
import android.view.ContextThemeWrapper
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import android.view.ViewTreeObserver
import android.view.animation.Interpolator
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.core.view.updateLayoutParams
import androidx.fragment.app.Fragment
import app.ui2.RouteAnimator
import ui.widget.ViewFadeAnimator
import analytics.MapAnalytics
import app.order.helpers.SystemActionsHelper
import app.resids.BaseFragment
import map.camera.CameraUpdates
import app.dorroto.CarsMover
import app.dorroto.ViewCarsMover
import singlechoice.SingleChoiceDialog
import com.zennomex.R
import com.zennomex.core.route.domain.entity.RouteData
import com.zennomex.core.route.domain.entity.RouteType
import com.zennomex.core.util.NullContextException
import com.zennomex.presentation.main.MainActivity
import com.zennomex.presentation.main.map.MapModel
import com.zennomex.presentation.main.map.mapdata.DriverStatusMarkerData
import com.zennomex.presentation.main.map.mapdata.InfoMarkerData
import com.zennomex.presentation.main.map.mapdata.MainMarkerData
import com.zennomex.ui.view.marker.AnimatedMarkerView
import com.zennomex.ui.view.marker.MarkerContainer
import com.google.firebase.crashlytics.FirebaseCrashlytics
import config.ConfigProvider
import app.binding.FragmentMapBinding
import app.config2.FeatureOverrideResolver as UiDecorationManager
import experiments.ExperimentManager
import com.zennomex.core.util.ui.setOnClick as doOnClick
import app.core.view.centerViewAtPoint as placeAt
import app.core.view.setMargins
import app.core.view.setVisibleState as showIfTrue
import app.core.view.setMargins as updateMargins
import app.core.view.setMargins as updateMarginsRelative
import app.core.view.centerViewAt
import app.map.marker.MapProjectionHolder as FoodMarkerContainer
import app.mask.ConvexPath
import dialog.InfoDialogFragment
import app.android.extensions.doOnApplyWindowInsets as doOnApplyInsets
import app.ui.insets.getSystemBarsInsets
import javax.inject.Inject
import logging.Logger
import mainmap.MainMapPresenter
import app.main.MainScreenState
import map.ContextAttachable as MapInitializer
import map.MapMotionEventListener
import app.map.base.MapController
import map.geometry.DistanceBucketCalculator as CameraAnimationDuration
import map.geometry.visibleBoundsOrNull as visibleLatLngBounds
import map.geometry.applyPadding as withInsets
import map.geometry.withTopInset
import ui.map.listener.OnPaddingsChangeListener as MapPaddingsListener
import ui.map.listener.OnCameraIdleListener
import ui.map.listener.OnCameraMoveStartedListener
import ui.map.listener.OnMapLoadedListener
import ui.map.listener.OnMarkerClickListener
import app.map.offset.MapOffsetProvider as DefaultMapOffset
import app.map.offset.MapOffset
import map.factory.MapServices
import map.factory.MapView2 as ProviderMapView
import mapview.MainMapView
import ui.map.CameraMoveState as MapMovementState
import mapui.SheetDirection as SheetPosition
import app.graphics.Anchor2 as Anchor
import markers.MapItemPayload
import app.map.ppl.PplViewMarkerData
import app.tariff.Route
import app.bb.ScheduledOrderPanelTracker
import tgf.core.common.map.LatLng
import app.map2.MapCameraPosition as CameraPosition
import tgf.map.base.model.MapLatLngBounds
import app.map2.MapLogoParams
import app.map2.MapMarker
import app.map2.MapMarkerOptions
import app.map2.MapPaddings
import app.map2.MapShape as MapPolygon
import app.map2.MapPolygonOptions
import app.map2.MapPolyline
import app.map2.Polyline2 as MapPolylineData
import app.map2.MapPolylineOptions
import app.map2.Projection2 as MapProjection
import app.map2.MapViewOptions
import app.theme2.ThemeAttributes
import app.ui.theme.ThemeAttrs
import city.config.SeasonalTheme as UiDecoration
import app.core.resources.BuildFlavor as DeviceFlags
import utils.DialogUtils
import app.core3.DisplayUtils
import app.ui.util.DrawableUtils
import featuretoggle.FeatureToggles
import app.core.resources.UiUtils as LayoutTransitions
import utils.MapStyleProvider
import app.core3.ResourceProvider
import app.route.RouteDataBuilder

/**
 * Implements the presenter's view contract plus the map touch, click, global-layout and dialog
 * listener interfaces, so all of these callbacks land on this one object and share its fields.
 */
class MainMapFragment : BaseFragment(), MainMapView, MapMotionEventListener, View.OnClickListener,
    ViewTreeObserver.OnGlobalLayoutListener, InfoDialogFragment.Listener, SingleChoiceDialog.ItemSelectedListener {

    /**
     * Attached in setupMap and detached in onDestroyView. Map gestures, camera moves and idles are
     * all forwarded to it.
     */
    @Inject
    lateinit var presenter: MainMapPresenter

    /**
     * Only its panel height is read, in updateMapLogoPosition.
     */
    @Inject
    lateinit var scheduledOrderPanelController: ScheduledOrderPanelTracker

    /**
     * Checks the fine-location permission before the my-location layer is toggled.
     */
    @Inject
    lateinit var appUtils: SystemActionsHelper

    @Inject
    lateinit var featureToggles: FeatureToggles

    @Inject
    lateinit var resourceUtils: ResourceProvider

    @Inject
    lateinit var mapAnalytics: MapAnalytics

    @Inject
    lateinit var configProvider: ConfigProvider

    @Inject
    lateinit var experimentManager: ExperimentManager

    @Inject
    lateinit var mapStyleProvider: MapStyleProvider

    /**
     * Receives the context in onCreate, before the map view is built in onViewCreated.
     */
    @Inject
    lateinit var mapInitializer: MapInitializer

    /**
     * Used by createRouteData, which needs a live context.
     */
    @Inject
    lateinit var routeDataFactory: RouteDataBuilder

    /**
     * Asked once in onViewCreated for a decoration, which is applied to the center marker unless
     * it is UiDecoration.NO.
     */
    @Inject
    lateinit var uiDecorationManager: UiDecorationManager

    /**
     * Passed to ViewCarsMover. The fragment's own log lines go through the static Logger.d
     * instead.
     */
    @Inject
    lateinit var logger: Logger

    /**
     * Set in onCreateView. Because it is lateinit, any access before that throws.
     */
    private lateinit var binding: FragmentMapBinding
    /**
     * True between onPaddingsChanged and onPaddingsChangeFinished. While it is set, the
     * controller's move-started, move and idle callbacks are dropped, so camera changes during a
     * padding change are not reported as user or system moves.
     */
    private var ignoreMapCallbacks = false
    private lateinit var findCarArButtonVisibilityAnimator: ViewFadeAnimator
    /**
     * Built in onViewCreated. The lifecycle overrides call it without a check, so they rely on
     * onViewCreated having run.
     */
    private lateinit var mapView: ProviderMapView
    private lateinit var myLocationButtonVisibilityAnimator: ViewFadeAnimator
    /**
     * Null until getMapAsync delivers the controller. While it is null, most update methods do
     * nothing or hide their views.
     */
    private var mapController: MapController? = null
    /**
     * Cached projection that turns LatLng into screen points. It is refreshed by refreshMarkers,
     * refreshProjection and setMapOffset.
     */
    private var projection: MapProjection? = null
    /**
     * Becomes true on the first global layout after onCreateView. showBounds uses it to choose
     * between bounds with padding only and bounds with an explicit screen size.
     */
    private var layoutReady = false
    private var markerHeight = 0
    private var mapControlsPadding = 0
    /**
     * Lazy, so the dimension is read only after injection has set resourceUtils; the two offsets
     * below follow the same rule.
     */
    private val mapControlsBottomPadding: Int by lazy {
        resourceUtils.getDimensionPixelSize(R.dimen.map_controls_bottom_padding)
    }
    private val myLocationFirstScreenOffset: Int by lazy {
        resourceUtils.getDimensionPixelSize(R.dimen.my_location_button_first_screen_offset)
    }
    private val myLocationScooterSearchingOffset: Int by lazy {
        resourceUtils.getDimensionPixelSize(R.dimen.my_location_button_scooter_searching_offset)
    }
    /**
     * Created in onCreateView over mapContainer. It receives the container size on every layout
     * and the controller in setupMap.
     */
    private lateinit var carsMover: CarsMover
    private lateinit var foodMarkerContainer: FoodMarkerContainer
    /**
     * Its bottom offset trims the visible area in updateVisibleBounds and sets the bottom padding
     * in setMapOffset. It starts at the provider's default until setMapOffset replaces it.
     */
    private var mapOffset: MapOffset = DefaultMapOffset.defaultOffset()
    /**
     * Logo params without the window inset. setMapOffset re-applies them with the current top
     * inset.
     */
    private var currentLogoParams: MapLogoParams = defaultLogoParams
    /**
     * NONE, MOVING_BY_USER or MOVING_BY_SYSTEM. setMapZoom runs only in NONE, while moveToLocation
     * and showBounds are skipped only in MOVING_BY_USER.
     */
    private var movementState = MapMovementState.NONE
    /**
     * Kept so that showing a new geo-tracking dialog can dismiss the previous one.
     * onDialogDismissed clears it.
     */
    private var geoTrackingDialog: InfoDialogFragment? = null

    /**
     * These rectangles are reused on every camera move. upperBounds and lowerBounds start as
     * copies of visibleBounds and are then cut at the other marker's center.
     */
    private val visibleBounds = RectF()
    private val upperBounds = RectF()
    private val lowerBounds = RectF()

    /**
     * Native map pins that sit under the pick-up and drop-off overlay views. Each is replaced only
     * when its target LatLng differs from the pin's position.
     */
    private var pickUpMarker: MapMarker? = null
    private var dropOffMarker: MapMarker? = null
    private var highlightMarker: MapMarker? = null
    /**
     * The last preliminary route handed to routeAnimator. It is compared on every render, so the
     * animation restarts only when the options change.
     */
    private var routePoints: List<MapPolylineOptions>? = null
    /**
     * Native info pins keyed by location, while infoMarkerContainers keys the overlay views by the
     * whole InfoMarkerData. Two data items at one location therefore share a single pin.
     */
    private val infoMarkers = mutableMapOf<LatLng, MapMarker>()
    private val destinationMarkers = mutableMapOf<LatLng, MapMarker>()
    private val pendingMarkers = ArrayList<MapPolygon>()
    /**
     * Null when no driver route is drawn. Otherwise it holds the native polylines in the order of
     * the route's option list, which updatePolylines matches by index.
     */
    private var polylines: MutableList<MapPolyline>? = null
    private val pendingOverlays = ArrayList<MapPolygon>()
    private var routeAnimator: RouteAnimator? = null
    /**
     * Top system-bar inset from the latest insets pass. It is used as the top map padding and
     * added to the logo's top inset.
     */
    private var windowInsetTop = 0
    private val infoMarkerContainers = mutableMapOf<InfoMarkerData, MarkerContainer>()
    /**
     * Polygons now on the map for restricted zones. The field is null when the model has none.
     */
    private var restrictedZoneOverlays: List<MapPolygon>? = null
    /**
     * The last model passed to render. Camera callbacks read marker locations from it when they
     * re-project overlays.
     */
    private var mapModel = MapModel()

    /**
     * Reported to the presenter as a zoom gesture at the camera target. Nothing is sent before the
     * controller exists, or when it gives no camera position.
     */
    override fun onMapPress() {
        mapController?.getCameraPosition()?.let {
            presenter.onMapZoomGesture(it.target)
        }
    }

    override fun onMapMoveStart() {
        presenter.onMapGestureStart()
    }

    override fun onMapRelease() {
        presenter.onMapGestureEnd()
    }

    override fun setMyLocationButtonIcon(@DrawableRes iconResId: Int) {
        binding.myLocationButton.setIcon(iconResId)
    }

    // map.MapMotionEventListener hands on every touch event; the touch release is the up event.
    override fun onMotionEvent(ev: MotionEvent) {
        if (ev.actionMasked != MotionEvent.ACTION_UP) return
        // Calls onCameraIdle directly, not onMapIdle. The release therefore resets movementState
        // to NONE and reports the camera even while ignoreMapCallbacks is set.
        onCameraIdle()
        presenter.onMapTouchReleased()
    }

    /**
     * A pinch is first reported as a user-started camera move. The scale result follows, with a
     * flag for whether the location moved during scaling.
     */
    override fun onMapScaleChanged(locationChangedWhileScaling: Boolean) {
        mapController?.getCameraPosition()?.let {
            presenter.onMapCameraMoveStarted(it, true)
            presenter.onMapScaled(it.target, locationChangedWhileScaling)
        }
    }

    override fun showMyLocation(visible: Boolean) {
        // Without the fine-location permission the call is skipped, so the layer keeps whatever
        // state it had.
        if (appUtils.hasPermission(Manifest.permission.ACCESS_FINE_LOCATION)) {
            mapController?.setMyLocationEnabled(visible)
        }
    }

    override fun getMapCarsMover(): CarsMover = carsMover

    override fun showGeoTrackingDialog() {
        // Any dialog still referenced is dismissed before the field is replaced by a new one.
        DialogUtils.dismissSafely(geoTrackingDialog)

        geoTrackingDialog = InfoDialogFragment.Builder()
            .setTitle(resourceUtils.getString(R.string.alerts_geo_tracking_title))
            .setDescription(resourceUtils.getString(R.string.alerts_geo_tracking_subtitle))
            .setPositiveButtonText(resourceUtils.getString(R.string.common_enable))
            .setNegativeButtonText(resourceUtils.getString(R.string.common_no_thanks))
            .setCancelable(true)
            .setCanceledOnTouchOutside(false)
            .setAnimationStyle(R.style.DialogFadeAnimationStyle)
            .build() as InfoDialogFragment?
        geoTrackingDialog?.showSafely(childFragmentManager, TAG_NEED_GEO_STREAMING_DIALOG)
    }

    override fun onNegativeClick(dialogTag: String?) {
        Logger.d("Info dialog (tag=$dialogTag) callback: NEGATIVE")
    }

    override fun onDialogDismissed(dialogTag: String?) {
        geoTrackingDialog = null
    }

    override fun onPositiveClick(dialogTag: String?) {
        Logger.d("Info dialog (tag=$dialogTag) callback: POSITIVE")
        when (dialogTag) {
            TAG_NEED_GEO_STREAMING_DIALOG -> Unit
        }
    }

    override fun onDialogCancelled(dialogTag: String?) {
        Logger.d("Info dialog (tag=$dialogTag) callback: BACK")
    }

    override fun onItemSelected(dialogTag: String?, position: Int) = Unit

    /**
     * Without animation, any running fade is cancelled first so it cannot overwrite the state set
     * next. Alpha is then forced to 1 or 0 to match the visibility.
     */
    override fun setFindCarArButtonVisible(visible: Boolean, animate: Boolean) {
        if (animate) {
            findCarArButtonVisibilityAnimator.setVisible(visible)
        } else {
            findCarArButtonVisibilityAnimator.cancelAnimation()
            binding.findCarArButton.showIfTrue(visible)
            binding.findCarArButton.alpha = if (visible) 1f else 0f
        }
    }

    override fun showMapButtons(visible: Boolean, animate: Boolean) {
        binding.leftMapButtonsContainer.showIfTrue(visible)
        binding.rightMapButtonsContainer.showIfTrue(visible)
    }

    override fun showFollowMeUnavailable() {
        Toast.makeText(requireContext(), R.string.map_follow_me_unavailable, Toast.LENGTH_SHORT).show()
    }

    override fun setMyLocationButtonVisible(visible: Boolean, animate: Boolean) {
        if (animate) {
            myLocationButtonVisibilityAnimator.setVisible(visible)
        } else {
            myLocationButtonVisibilityAnimator.cancelAnimation()
            binding.myLocationButton.showIfTrue(visible)
            binding.myLocationButton.alpha = if (visible) 1f else 0f
        }
    }

    /**
     * Sums the heights of whatever sits at the top-end corner. Example: with topEndButtonOffset at
     * 144 px and a 200 px panel, both visible gives 344, the button alone 144, and the panel alone
     * 200. With neither visible the inset is 0, and the plain defaults are applied.
     */
    override fun updateMapLogoPosition(mainTopEndButtonVisible: Boolean, scheduledOrderPanelVisible: Boolean) {
        val logoTopInset = when {
            mainTopEndButtonVisible && scheduledOrderPanelVisible ->
                (topEndButtonOffset + scheduledOrderPanelController.getScheduledOrderPanelHeight())
            mainTopEndButtonVisible -> topEndButtonOffset
            scheduledOrderPanelVisible -> scheduledOrderPanelController.getScheduledOrderPanelHeight()
            else -> 0
        }
        when {
            logoTopInset > 0 -> applyMapLogoParams(
                defaultLogoParams.withInsets(topOffset = logoTopInset)
            )
            else -> applyMapLogoParams(defaultLogoParams)
        }
    }

    /**
     * Only the params without the inset are stored. The window inset is therefore added fresh on
     * each apply and never stacked twice.
     */
    private fun applyMapLogoParams(logoParams: MapLogoParams) {
        mapView.setMapLogoParams(logoParams.withTopInset(windowInsetTop))
        currentLogoParams = logoParams
    }

    override fun savePresenterState(savedState: Bundle) {
        presenter.saveState(savedState)
    }

    /**
     * Dialogs recreated by the child fragment manager get this fragment back as their listener
     * here, because it implements both dialog listener interfaces.
     */
    override fun onAttachFragment(childFragment: Fragment) {
        super.onAttachFragment(childFragment)
        when (childFragment) {
            is InfoDialogFragment -> childFragment.setListener(this)
            is SingleChoiceDialog -> childFragment.setListener(this)
        }
    }

    override fun onClick(v: View) {
        // Clicks from views that are not VISIBLE are dropped before the id is matched.
        if (!v.isVisible) return
        when (v.id) {
            R.id.pick_up_marker -> presenter.onPickUpMarkerClick()
            R.id.drop_off_marker -> presenter.onDropOffMarkerClick()
            R.id.find_car_ar_button -> presenter.onFindCarArButtonClick()
            R.id.my_location_button -> presenter.onMyLocationButtonClick()
        }
    }

    /**
     * Injection must come first, because the lateinit fields, including resourceUtils, are unset
     * until then. The host activity must be MainActivity, or the cast throws.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (requireActivity() as MainActivity).mainScreenComponent.inject(this)
        mapInitializer.attachContext(requireContext())
        markerHeight = resourceUtils.getDimensionPixelSize(R.dimen.marker_height)
        mapControlsPadding = resourceUtils.getDimensionPixelSize(R.dimen.map_controls_padding)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentMapBinding.inflate(inflater, container, false)
        // Created before the map exists. setupMap attaches the controller to it later.
        carsMover = ViewCarsMover(binding.mapContainer, logger)
        // The root gets a layout transition built with FADE_DURATION, which is 200 ms.
        binding.root.layoutTransition = LayoutTransitions.createLayoutTransition(FADE_DURATION)
        binding.pickUpAddressBubble.doOnClick { presenter.onPickUpAddressBubbleClick() }
        context?.let {
            binding.centerMarkerView.setMarkerColor(ThemeAttributes.resolveAttr(it, R.attr.cm_pick_up_color))
        }
        // The address bubble follows the center marker's vertical offset. Animated offsets are
        // mirrored with the same duration and interpolator, a cancel clears the bubble's
        // animation, and direct offsets set translationY.
        binding.centerMarkerView.setMarkerOffsetListener(object : AnimatedMarkerView.MarkerOffsetListener {
            override fun onAnimateOffset(targetOffset: Float, duration: Long, interpolator: Interpolator) {
                ViewCompat.animate(binding.pickUpAddressBubble)
                    .setDuration(duration)
                    .setInterpolator(interpolator)
                    .translationY(targetOffset)
                    .start()
            }

            override fun onCancelAnimation() {
                binding.pickUpAddressBubble.clearAnimation()
            }

            override fun onOffsetChanged(offset: Float) {
                binding.pickUpAddressBubble.translationY = offset
            }
        })
        // LayoutTransition leaves CHANGING off by default. Turning it on lets size changes of the
        // pick-up container animate as well.
        binding.pickUpMarkerContainer.layoutTransition.enableTransitionType(LayoutTransition.CHANGING)
        binding.pickUpMarker.setOnClickListener(this)
        binding.dropOffMarker.setOnClickListener(this)
        // The initial bottom margin is the first-screen offset plus the controls padding.
        // setMapOffset later replaces it with the padding plus the live bottom offset.
        binding.rightMapButtonsContainer.updateMargins(bottom = myLocationFirstScreenOffset + mapControlsBottomPadding)
        myLocationButtonVisibilityAnimator = ViewFadeAnimator(binding.myLocationButton)
        binding.myLocationButton.setOnClickListener(this)
        findCarArButtonVisibilityAnimator = ViewFadeAnimator(binding.findCarArButton)
        binding.findCarArButton.setOnClickListener(this)
        // Reset for every new view, so showBounds waits for this view's first layout.
        // onGlobalLayout then sets it and unregisters itself.
        layoutReady = false
        binding.root.viewTreeObserver.addOnGlobalLayoutListener(this)
        // Fills windowInsetTop. onViewCreated requests insets so that this runs.
        binding.root.doOnApplyInsets(block = ::onInsetsApplied)
        // Receives a fresh projection on camera events and when the map offset changes.
        foodMarkerContainer = FoodMarkerContainer(binding.mapContainer)
        return binding.root
    }

    /**
     * Only the top system-bar inset is kept. It takes effect on the next setMapOffset or logo
     * update.
     */
    private fun onInsetsApplied(view: View, insets: WindowInsetsCompat) {
        windowInsetTop = insets.getSystemBarsInsets().top
    }

    /**
     * The presenter is detached first, then the controller and the map view are destroyed, and
     * only then the base fragment's view.
     */
    override fun onDestroyView() {
        presenter.detachView(this)
        // The map controller's onDestroy releases its managers.
        mapController?.onDestroy()
        mapView.onDestroy()
        super.onDestroyView()
    }

    /**
     * Runs once per view because it removes itself. layoutReady then stays true until the next
     * onCreateView resets it.
     */
    override fun onGlobalLayout() {
        layoutReady = true
        view?.viewTreeObserver?.removeOnGlobalLayoutListener(this)
    }

    override fun onLowMemory() {
        super.onLowMemory()
        mapView.onLowMemory()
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

    /**
     * Starts the map view first, then the controller, then the presenter. onStop stops the same
     * three in that order before calling super.onStop.
     */
    override fun onStart() {
        super.onStart()
        mapView.onStart()
        mapController?.onStart()
        presenter.onViewStarted()
    }

    override fun onStop() {
        mapView.onStop()
        mapController?.onStop()
        presenter.onViewStopped()
        super.onStop()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Requests insets so that onInsetsApplied fills windowInsetTop.
        ViewCompat.requestApplyInsets(view)
        val context = requireContext()
        // The map opens at the presenter's initial location at zoom 17.
        val cameraPosition = CameraPosition(presenter.getInitialLocation(), DEFAULT_MAP_ZOOM)
        val mapTypeId = MapServices.findVersion(view.context)
        // A theme resource is found only when the context is a ContextThemeWrapper; otherwise null
        // is passed.
        val themeResId = (this.context as? ContextThemeWrapper)?.let(ThemeAttrs::getRippleThemeAttr)
        mapView = ProviderMapView(context, MapViewOptions(cameraPosition, mapTypeId, themeResId))
        mapView.setMapZoomCentered(true)
        applyMapLogoParams(defaultLogoParams)
        mapView.setMapMotionEventListener(this)
        // Index 0 places the map first among mapContainer's children. It is drawn first, so the
        // marker overlays added later draw over it.
        binding.mapContainer.addView(mapView, 0, ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        ))
        // Each layout pass sends the container's height and width to carsMover, height first.
        binding.mapContainer.addOnLayoutChangeListener { _, left, top, right, bottom, _, _, _, _ ->
            carsMover.setMapViewSize(bottom - top, right - left)
        }
        // mapView.onCreate runs before the map is requested. The async callback leads to setupMap
        // and then to presenter.onMapInitialized.
        mapView.onCreate(savedInstanceState)
        mapView.getMapAsync { onMapReady(it) }
        val decoration = uiDecorationManager.resolveOverride()
        if (decoration != UiDecoration.NO) {
            binding.centerMarkerView.applyDecoration(decoration)
        }
    }

    /**
     * setupMap must finish before onMapInitialized, because setupMap is where the presenter gets
     * attached and started.
     */
    private fun onMapReady(mapController: MapController) {
        setupMap(mapController)
        presenter.onMapInitialized()
    }

    /**
     * The controller, route animator and cached projection are set before any listener is
     * registered or the presenter attached, so the first render already finds a controller. Max
     * zoom is capped at 19, and paddings start at zero until setMapOffset sets them.
     */
    private fun setupMap(mapController: MapController) {
        this.mapController = mapController
        routeAnimator = RouteAnimator(mapController)
        projection = mapController.getProjection()
        mapController.setInitialMaxZoom(MAX_MAP_ZOOM)
        mapController.setPaddings(0, 0, 0, 0)
        // The camera-move listener has the type OnMapLoadedListener; it is called on every camera
        // move, not once on load.
        mapController.setOnCameraMoveListener(object : OnMapLoadedListener {
            override fun onMapLoaded() = onMapCameraChange()
        })
        mapController.setOnCameraMoveStartedListener(object : OnCameraMoveStartedListener {
            override fun onCameraMoveStarted(byUser: Boolean) = onMapUserMoved(byUser)
        })
        mapController.setOnCameraIdleListener(object : OnCameraIdleListener {
            override fun onCameraIdle() = onMapIdle()
        })
        mapController.setOnMarkerClickListener(object : OnMarkerClickListener {
            override fun onMarkerClick(marker: MapMarker) = handleMarkerClick(marker)
        })
        // The change callback raises ignoreMapCallbacks and the finish callback lowers it. In
        // debug builds the finished paddings are also shown as the margins of a debug view.
        mapController.addOnPaddingsChangeListener(object : MapPaddingsListener {
            override fun onPaddingsChangeFinished(paddings: MapPaddings) {
                if (DeviceFlags.isDebugBuild()) {
                    binding.debugMapPadding.setMargins(
                        paddings.left,
                        paddings.top,
                        paddings.right,
                        paddings.bottom
                    )
                }
                ignoreMapCallbacks = false
            }

            override fun onPaddingsChanged(paddings: MapPaddings) {
                ignoreMapCallbacks = true
            }
        })
        if (DeviceFlags.isDebugBuild()) {
            binding.debugMapPadding.showIfTrue(true)
        }
        carsMover.attachMap(mapController)
        // Attaching and starting the presenter here means it first reaches the view only after the
        // controller exists.
        presenter.attachView(this, savedPresenterState)
        presenter.start()
    }

    /**
     * These three wrappers drop controller callbacks while paddings change. The touch-release path
     * in onMotionEvent does not go through them.
     */
    private fun onMapUserMoved(byUser: Boolean) {
        if (ignoreMapCallbacks) return
        onCameraMoveStarted(byUser)
    }

    private fun onMapCameraChange() {
        if (ignoreMapCallbacks) return
        updateVisibleBounds()
    }

    private fun onMapIdle() {
        if (ignoreMapCallbacks) return
        onCameraIdle()
    }

    /**
     * A native pin that carries a MapItemPayload shows its info container's content again, with
     * animation. Other pins change nothing. True is returned for every marker.
     */
    private fun handleMarkerClick(clickedMarker: MapMarker): Boolean {
        (clickedMarker.tag as? MapItemPayload)?.let {
            infoMarkerContainers[it.infoMarkerData]?.showMarker(true)
        }
        return true
    }

    /**
     * The visible area is the map view's rectangle minus the bottom offset. Example: a 1080×1920
     * map at (0,0) with a bottomOffset of 600 gives (0, 0, 1080, 1320).
     */
    private fun updateVisibleBounds() {
        visibleBounds.set(
            mapView.x,
            mapView.y,
            mapView.x + mapView.width,
            mapView.y + mapView.height - mapOffset.bottomOffset
        )

        // When both markers exist, each gets the visible area cut at the other marker's center Y.
        // Example: pick-up at 900 and drop-off at 500 give pick-up the range 500..1320 and
        // drop-off 0..900. With the two Y values swapped, pick-up gets 0..900 and drop-off
        // 500..1320.
        if (mapModel.pickUpMarkerData != null && mapModel.dropOffMarkerData != null) {
            val pickUpMarkerY = binding.pickUpMarkerContainer.getCenterY()
            val dropOffMarkerY = binding.dropOffMarkerContainer.getCenterY()
            upperBounds.set(visibleBounds)
            lowerBounds.set(visibleBounds)
            if (pickUpMarkerY >= dropOffMarkerY) {
                upperBounds.top = dropOffMarkerY
                lowerBounds.bottom = pickUpMarkerY
            } else {
                upperBounds.bottom = dropOffMarkerY
                lowerBounds.top = pickUpMarkerY
            }

            binding.pickUpMarkerContainer.relocateMarker(upperBounds)
            binding.dropOffMarkerContainer.relocateMarker(lowerBounds)
        } else {
            if (mapModel.pickUpMarkerData != null) {
                binding.pickUpMarkerContainer.relocateMarker(visibleBounds)
            }

            if (mapModel.dropOffMarkerData != null) {
                binding.dropOffMarkerContainer.relocateMarker(visibleBounds)
            }
        }

        // Info containers are relocated against the uncut visible area.
        infoMarkerContainers.values.onEach {
            it.relocateMarker(visibleBounds)
        }
        // A camera change with a fresh projection means the move is being tracked. Unless the user
        // is dragging, the state returns to NONE so that setMapZoom and other programmatic moves
        // are allowed again. A user drag returns to NONE when the camera goes idle.
        if (movementState != MapMovementState.MOVING_BY_USER) movementState = MapMovementState.NONE
        // Markers are re-projected before the presenter hears of the move, so overlay positions
        // already match the new camera.
        refreshMarkers()
        mapController?.getCameraPosition()?.let {
            presenter.onMapCameraMove(it)
        }
    }

    /**
     * The move state is set only when a camera position is available. Without one, the state stays
     * as it was and the presenter is not told.
     */
    private fun onCameraMoveStarted(byUser: Boolean) {
        refreshMarkers()
        mapController?.let { mapController ->
            mapController.getCameraPosition()?.let {
                movementState = when {
                    byUser -> MapMovementState.MOVING_BY_USER
                    else -> MapMovementState.MOVING_BY_SYSTEM
                }
                presenter.onMapCameraMoveStarted(it, byUser)
            }
        }
    }

    /**
     * Clears movementState even when there is no controller, which lifts the blocks in setMapZoom,
     * moveToLocation and showBounds. The presenter gets the camera together with its visible
     * LatLng bounds.
     */
    private fun onCameraIdle() {
        movementState = MapMovementState.NONE
        refreshMarkers()
        mapController?.let {
            it.getCameraPosition()?.let { camera -> presenter.onMapCameraIdle(camera, it.visibleLatLngBounds()) }
        }
    }

    /**
     * Stores the projection even when the controller returns null, unlike refreshProjection.
     * Placement runs only when the controller reports it is ready, and an overlay whose point
     * cannot be projected keeps its old position. It ends by copying the controller's bounds into
     * mapModel and passing the zoom to mapContainer.
     */
    private fun refreshMarkers() {
        mapController?.let { mapController ->
            val projection = mapController.getProjection()
            foodMarkerContainer.setProjection(projection)
            this.projection = projection
            if (mapController.isReady()) {
                mapModel.pplMarkers.forEach {
                    projection?.toScreenLocation2(it.location)?.let { p ->
                        binding.mapContainer.updateMarkerPosition(it, p)
                    }
                }
                placePickUpMarker(mapModel.pickUpMarkerLatLng)
                placeDropOffMarker(mapModel.dropOffMarkerLatLng)
                placeDriverStatusMarker(mapModel.driverLatLng)
                infoMarkerContainers.forEach {
                    projection?.toScreenLocation2(it.key.location)?.let { p ->
                        it.value.animateToCenter(p)
                    }
                }
                mapModel.myLocationMarkerData?.let { locationMarkerData ->
                    projection?.toScreenLocation2(locationMarkerData.location)?.let {
                        binding.mapContainer.showDriverSearchMarker(it, locationMarkerData.rotation, locationMarkerData.showAnimation)
                    }
                }
                mapModel.visibleBounds = mapController.getLatLngBounds()
                mapController.getCameraPosition()?.let { binding.mapContainer.onMapZoomChanged(it.zoom) }
            }
        }
    }

    /**
     * needZoom forces zoom 17. Otherwise the current zoom is kept, or 17 if the camera has no
     * position. Example: at zoom 14 with needZoom false, the camera moves to the location and
     * stays at 14.
     */
    override fun showLocation(location: LatLng, needZoom: Boolean, animate: Boolean) {
        Logger.d("Set location: $location. Need zoom: $needZoom. Animate: $animate")
        mapController?.let {
            val zoom = if (needZoom) DEFAULT_MAP_ZOOM else {
                it.getCameraPosition()?.zoom ?: DEFAULT_MAP_ZOOM
            }
            moveToLocation(location, zoom, animate = animate)
        }
    }

    /**
     * Runs only when movementState is NONE, so no zoom is applied while any camera move is being
     * tracked.
     */
    override fun setMapZoom(zoom: Float) {
        if (movementState == MapMovementState.NONE) {
            mapController?.moveCamera(CameraUpdates.zoomTo(zoom))
        }
    }

    /**
     * Skipped during a user drag, or when the camera has no position. With skipZoomOut the camera
     * only pans if it is already at or past the target zoom. Example: a request for 17 at zoom 18
     * pans and keeps 18, while at zoom 15 it moves to 17. An animated move takes its duration from
     * pickSearchRadius, given the current target and the new location.
     */
    fun moveToLocation(location: LatLng, zoom: Float, skipZoomOut: Boolean = false, animate: Boolean = false) {
        Logger.d("Set location with zoom: $location. Zoom: $zoom")
        mapController?.let {
            if (movementState != MapMovementState.MOVING_BY_USER) {
                val camera = it.getCameraPosition() ?: return
                val currentZoom = camera.zoom
                val cameraUpdate = when {
                    skipZoomOut && currentZoom >= zoom -> CameraUpdates.newLatLng(location)
                    else -> CameraUpdates.newLatLngZoom(location, zoom)
                }
                if (animate) {
                    it.animateCamera(
                        cameraUpdate,
                        CameraAnimationDuration.pickSearchRadius(camera.target, location)
                    )
                } else {
                    it.moveCamera(cameraUpdate)
                }
            }
        }
    }

    override fun onLocationMarkerChanged(mapModel: MapModel) = updateLocationMarker(mapModel)

    /**
     * The offset is stored even without a controller, because updateVisibleBounds reads it.
     * Margins, gradient and paddings are applied only once the controller exists. The gradient is
     * one fifth of the bottom offset, so 600 px gives 120 px.
     */
    override fun setMapOffset(mapOffset: MapOffset, mainScreenState: MainScreenState) {
        this.mapOffset = mapOffset
        mapController?.let {
            val mapTopOffset = windowInsetTop
            val mapBottomOffset = mapOffset.bottomOffset
            mapView.setMapLogoParams(currentLogoParams.withTopInset(windowInsetTop))
            binding.leftMapButtonsContainer.updateMargins(bottom = mapControlsBottomPadding + mapBottomOffset)
            binding.rightMapButtonsContainer.updateMargins(bottom = mapControlsBottomPadding + mapBottomOffset)
            binding.mapCenter.updateMarginsRelative(top = mapTopOffset, bottom = mapBottomOffset)
            binding.mapBottomGradient.updateLayoutParams {
                height = (mapBottomOffset / 5f).toInt()
            }
            // Paddings use the top window inset and the bottom offset. After they are set, the
            // projection is fetched again and the driver status container is re-centered with it.
            it.setPaddings(0, mapTopOffset, 0, mapBottomOffset)
            val projection = it.getProjection()
            foodMarkerContainer.setProjection(projection)
            this.projection = projection
            projection?.let { p ->
                mapModel.driverLatLng?.let { location ->
                    p.toScreenLocation2(location)?.let { point ->
                        placeDriverStatusMarkers(point)
                    }
                }
            }
        }
    }

    /**
     * Hides the container's content with animation. Tapping the matching pin shows it again
     * through handleMarkerClick.
     */
    private fun onInfoMarkerClick(markerView: MarkerContainer, view: View?) {
        markerView.hideMarker(true)
    }

    /**
     * With no context, the missing context is recorded to Crashlytics and null is returned without
     * building anything.
     */
    override fun createRouteData(route: Route, routeType: RouteType): RouteData? {
        val context = context ?: run {
            FirebaseCrashlytics.getInstance().recordException(NullContextException())
            return null
        }
        return routeDataFactory.buildRouteData(context, route.routeWayPoints, route.intermediatePoints, routeType)
    }

    /**
     * Skipped while the user drags. Before layoutReady is set, the display's width and height are
     * passed along with the padding. After that, only the padding is passed.
     */
    fun showBounds(bounds: MapLatLngBounds) {
        Logger.d("Show map in bounds: $bounds")
        mapController?.let {
            if (movementState != MapMovementState.MOVING_BY_USER) {
                val cameraUpdate = if (layoutReady) {
                    CameraUpdates.newLatLngBoundsWithPadding(bounds, mapControlsPadding)
                } else {
                    CameraUpdates.newLatLngBounds(
                        bounds,
                        resources.displayMetrics.widthPixels,
                        resources.displayMetrics.heightPixels,
                        mapControlsPadding
                    )
                }

                it.moveCamera(cameraUpdate)
            }
        }
    }

    /**
     * The marker is hidden when the model has no location data or the point cannot be projected.
     * With no cached projection at all, nothing changes.
     */
    private fun updateLocationMarker(mapModel: MapModel) {
        val locationMarkerData = mapModel.myLocationMarkerData
        if (locationMarkerData != null) {
            projection?.let { p ->
                val point = p.toScreenLocation2(locationMarkerData.location)
                if (point != null) {
                    binding.mapContainer.showDriverSearchMarker(point, locationMarkerData.rotation, locationMarkerData.showAnimation)
                } else {
                    binding.mapContainer.hideDriverSearchMarker()
                }
            }
        } else {
            binding.mapContainer.hideDriverSearchMarker()
        }
    }

    /**
     * An empty list clears all markers. Otherwise entries that cannot be projected are dropped and
     * the rest are sent along with the visibility flag. With no cached projection, nothing is
     * sent.
     */
    private fun updatePplMarkers(mapModel: MapModel) {
        if (mapModel.pplMarkers.isEmpty()) {
            binding.mapContainer.clearMarkers()
        } else {
            projection?.let { p ->
                val pplMarkers = mapModel.pplMarkers.mapNotNull {
                    p.toScreenLocation2(it.location)?.let { point ->
                        PplViewMarkerData(it, point)
                    }
                }
                binding.mapContainer.updatePplMarkers(pplMarkers, mapModel.pplMarkersVisible)
            }
        }
    }

    /**
     * mapModel is stored before any step, so every step and every later camera callback reads this
     * model. Camera data is applied before the markers are drawn. updateAddressMarkers and
     * updateDriverStatus refresh the projection themselves before placing anything.
     */
    override fun render(mapModel: MapModel) {
        this.mapModel = mapModel
        updateMapVisibility(mapModel)
        applyCameraData(mapModel)
        updatePplMarkers(mapModel)
        updateCenterMarker(mapModel)
        updateAddressMarkers(mapModel)
        updateDriverStatus(mapModel)
        updateRouteOverlay(mapModel)
        updateRoutePolylines(mapModel)
        updateInfoMarkers(mapModel)
        updateDestinations(mapModel)
        updateLocationMarker(mapModel)
        updateRestrictedZones(mapModel)
        mapModel.applyNewMainScreenState()
    }

    override fun renderCenterMarker(mapModel: MapModel) {
        updateCenterMarker(mapModel)
    }

    /**
     * The view state is picked by priority: a ppl group update shows the loader, then the
     * foreground image, then BLOCK, then INFO as a pin, and any other state shows the loader.
     * Example: INFO with the foreground image visible gives FOREGROUND_IMAGE.
     */
    private fun updateCenterMarker(mapModel: MapModel) {
        val centerMarkerModel = mapModel.centerMarkerData
        val markerViewState = when {
            centerMarkerModel.isPplGroupUpdateInProgress -> {
                AnimatedMarkerView.MarkerViewState.LOADER
            }
            centerMarkerModel.isForegroundImageVisible -> {
                AnimatedMarkerView.MarkerViewState.FOREGROUND_IMAGE
            }
            centerMarkerModel.state == MainMarkerData.MainState.BLOCK -> {
                AnimatedMarkerView.MarkerViewState.BLOCK
            }
            centerMarkerModel.state == MainMarkerData.MainState.INFO -> {
                AnimatedMarkerView.MarkerViewState.PIN
            }
            else -> AnimatedMarkerView.MarkerViewState.LOADER
        }
        val markerMoveState = when (centerMarkerModel.moveState) {
            SheetPosition.UP -> AnimatedMarkerView.MarkerMoveState.UP
            SheetPosition.DOWN_TO_MAP -> AnimatedMarkerView.MarkerMoveState.DOWN_TO_MAP
            SheetPosition.DOWN_TO_PPL -> AnimatedMarkerView.MarkerMoveState.DOWN_TO_PPL
        }
        val centerMarkerVisible = mapModel.centerMarkerVisible
        binding.centerMarkerView.setMarkerMoveState(markerMoveState)
        binding.centerMarkerView.setMarkerViewState(markerViewState)
        binding.centerMarkerView.showIfTrue(centerMarkerVisible)

        // The address bubble needs all of these: its own visible flag, a visible center marker, a
        // subtitle, a PIN, BLOCK or FOREGROUND_IMAGE view state, and a move state of DOWN_TO_MAP
        // or DOWN_TO_PPL. Example: a pin with move state UP hides the bubble.
        mapModel.centerMarkerData.addressBubbleInfo?.let { centerAddressBubbleModel ->
            val shouldDrawAddressCenterBubble = mapModel.centerMarkerData.isAddressBubbleVisible
                    && centerMarkerVisible
                    && centerAddressBubbleModel.hasSubtitle
                    && (markerViewState == AnimatedMarkerView.MarkerViewState.PIN
                    || markerViewState == AnimatedMarkerView.MarkerViewState.BLOCK
                    || markerViewState == AnimatedMarkerView.MarkerViewState.FOREGROUND_IMAGE)
                    && (markerMoveState == AnimatedMarkerView.MarkerMoveState.DOWN_TO_MAP
                    || markerMoveState == AnimatedMarkerView.MarkerMoveState.DOWN_TO_PPL)
            binding.pickUpAddressBubble.showIfTrue(shouldDrawAddressCenterBubble)
            if (shouldDrawAddressCenterBubble) {
                // The title is dropped in BLOCK. When the title is hidden, the old title text
                // stays set on the view.
                val showTitle = centerAddressBubbleModel.hasTitle &&
                        markerViewState != AnimatedMarkerView.MarkerViewState.BLOCK
                if (showTitle) {
                    binding.pickUpAddressBubble.setTitle(centerAddressBubbleModel.title)
                }
                binding.pickUpAddressBubble.setTitleVisible(showTitle)
                binding.pickUpAddressBubble.setSubtitle(centerAddressBubbleModel.subtitle)
            }
        } ?: run {
            // With no bubble info at all, the bubble is hidden.
            binding.pickUpAddressBubble.showIfTrue(false)
        }
    }

    private fun updateAddressMarkers(mapModel: MapModel) {
        // Uses let rather than ?.let, so the branch with a null controller can hide both
        // containers.
        mapController.let { controller ->
            if (controller == null) {
                binding.pickUpMarkerContainer.isInvisible = true
                binding.dropOffMarkerContainer.isInvisible = true
            } else {
                binding.pickUpMarker.setClickable(mapModel.pickUpMarkerClickable)
                binding.dropOffMarker.setClickable(mapModel.dropOffMarkerClickable)

                val pickUpMarkerData = mapModel.pickUpMarkerData
                val dropOffMarkerData = mapModel.dropOffMarkerData

                // The projection is refreshed before any marker is placed, so placements use the
                // current camera.
                refreshProjection()

                when {
                    // The native pin and the overlay view are updated together. The pin is
                    // replaced if its location changed, the overlay is centered on the projected
                    // point, and pickUpMarkerContentVisible chooses between showMarker and
                    // hideMarker, both without animation.
                    pickUpMarkerData != null && mapModel.pickUpMarkerVisible -> {
                        updatePickUpMarker(pickUpMarkerData.location)
                        binding.pickUpMarker.setTitle(pickUpMarkerData.title)
                        binding.pickUpMarker.setSubtitle(pickUpMarkerData.subtitle)
                        binding.pickUpMarker.setSubtitleVisibility(pickUpMarkerData.isSubtitleVisible)
                        placePickUpMarker(pickUpMarkerData.location)
                        if (mapModel.pickUpMarkerContentVisible) {
                            binding.pickUpMarkerContainer.showMarker(false)
                        } else {
                            binding.pickUpMarkerContainer.hideMarker(false)
                        }
                        binding.pickUpMarkerContainer.requestLayout()
                        binding.pickUpMarkerContainer.isVisible = true
                    }
                    else -> {
                        // When hidden, the pin is removed and the container's content is reset to
                        // shown while the container itself goes invisible.
                        removePickUpMarker()
                        binding.pickUpMarkerContainer.showMarker(false)
                        binding.pickUpMarkerContainer.isInvisible = true
                    }
                }
                when {
                    dropOffMarkerData != null && mapModel.dropOffMarkerVisible -> {
                        updateDropOffMarker(dropOffMarkerData.location)
                        placeDropOffMarker(dropOffMarkerData.location)
                        binding.dropOffMarker.setTitle(dropOffMarkerData.title)
                        binding.dropOffMarker.setSubtitle(dropOffMarkerData.subtitle)

                        // Drop-off content is shown only when the content flag is set and the data
                        // has a subtitle.
                        val dropOffMarkerHasState = mapModel.dropOffMarkerContentVisible && dropOffMarkerData.hasSubtitle

                        if (dropOffMarkerHasState) {
                            binding.dropOffMarkerContainer.showMarker(false)
                        } else {
                            binding.dropOffMarkerContainer.hideMarker(false)
                        }
                        binding.dropOffMarkerContainer.requestLayout()
                        binding.dropOffMarkerContainer.isVisible = true
                    }
                    else -> {
                        // Hiding the drop-off also removes the highlight pin.
                        removeDropOffMarker()
                        removeHighlightMarker()
                        binding.dropOffMarkerContainer.isInvisible = true
                    }
                }
            }
        }
    }

    /**
     * With no controller, nothing changes and existing polylines stay. An empty or missing driver
     * route removes the polylines and the highlight pin. A route with lines either updates the
     * existing list in place or creates it.
     */
    private fun updateRoutePolylines(mapModel: MapModel) {
        mapController?.let { controller ->
            mapModel.driverRouteData?.let { route ->
                val polylineOptionsList = route.polylineOptionsList
                if (polylineOptionsList.isNotEmpty()) {
                    val polylines = polylines
                    if (polylines != null) {
                        updatePolylines(controller, polylines, polylineOptionsList)
                    } else {
                        this.polylines = createPolylines(controller, polylineOptionsList)
                    }
                } else {
                    clearPolylines()
                    removeHighlightMarker()
                }
            } ?: run {
                clearPolylines()
                removeHighlightMarker()
            }
        }
    }

    /**
     * A hidden or missing preliminary route clears the animator and routePoints, so the same route
     * shown again animates from the start. Without a routeAnimator, which setupMap creates,
     * nothing is drawn and routePoints stays as it was.
     */
    private fun updateRouteOverlay(mapModel: MapModel) {
        if (!mapModel.preliminaryRouteVisible) {
            clearRouteOverlay()
            return
        }

        mapModel.preliminaryRouteData?.let { route ->
            val polylineOptionsList = route.polylineOptionsList
            if (polylineOptionsList.isNotEmpty()) {
                routeAnimator?.let { routeAnimator ->
                    val routePoints = polylineOptionsList.map { it.toPolylineOptions() }
                    if (this.routePoints != routePoints) {
                        routeAnimator.clear()
                        routeAnimator.animate(routePoints, ROUTE_OVERLAY_ANIMATION_DURATION)
                        this.routePoints = routePoints
                    }
                }
            } else {
                clearRouteOverlay()
            }
        } ?: run {
            clearRouteOverlay()
        }
    }

    /**
     * Each state decides which of the two views is visible. WAITING shows the pin only, INFO sets
     * the two texts, and PROGRESS shows progress in the status view. FINDING sets progress but
     * hides the status view and shows the finding view instead. The container is made visible
     * after the state is applied.
     */
    private fun updateDriverStatus(mapModel: MapModel) {
        mapController.let { controller ->
            if (controller == null) {
                hideDriverStatusViews()
            } else {
                refreshProjection()

                val driverStatusModel = mapModel.driverStatusMarkerData
                when {
                    driverStatusModel != null -> {
                        if (mapModel.driverStatusMarkerVisible) {
                            placeDriverStatusMarker(driverStatusModel.location)
                            when (driverStatusModel.state) {
                                DriverStatusMarkerData.DriverStatusState.WAITING -> {
                                    binding.driverStatusMarkerView.showPinOnly()
                                    binding.driverStatusMarkerView.isVisible = true
                                    binding.findingDriverMarkerView.isInvisible = true
                                }
                                DriverStatusMarkerData.DriverStatusState.INFO -> {
                                    binding.driverStatusMarkerView.setMarkerText(
                                        driverStatusModel.mainText,
                                        driverStatusModel.subText
                                    )
                                    binding.driverStatusMarkerView.isVisible = true
                                    binding.findingDriverMarkerView.isInvisible = true
                                }
                                DriverStatusMarkerData.DriverStatusState.FINDING -> {
                                    binding.driverStatusMarkerView.showProgress()
                                    binding.driverStatusMarkerView.isInvisible = true
                                    binding.findingDriverMarkerView.isVisible = true
                                }
                                DriverStatusMarkerData.DriverStatusState.PROGRESS -> {
                                    binding.driverStatusMarkerView.showProgress()
                                    binding.driverStatusMarkerView.isVisible = true
                                    binding.findingDriverMarkerView.isInvisible = true
                                }
                            }
                            binding.driverStatusMarkersContainer.isVisible = true
                        } else {
                            hideDriverStatusViews()
                        }
                    }
                    else -> {
                        hideDriverStatusViews()
                    }
                }
            }
        }
    }

    /**
     * Destinations follow the drop-off flag, so a hidden drop-off clears them even when the list
     * is not empty.
     */
    private fun updateDestinations(mapModel: MapModel) {
        if (!mapModel.dropOffMarkerVisible || mapModel.destinations.isEmpty()) {
            clearDestinationMarkers()
        } else {
            placeDestinationMarkers(mapModel.destinations)
        }
    }

    private fun updateInfoMarkers(mapModel: MapModel) {
        if (mapModel.infoMarkersDataList.isNotEmpty()) {
            syncInfoMarkers(mapModel.infoMarkersDataList)
        } else {
            clearInfoMarkers()
        }
    }

    /**
     * Reconciles zone polygons by id. An existing polygon is kept only if its tag is a String
     * equal to the id of a zone in the model; any other is removed. Each zone with no kept polygon
     * of its id then gets a new one, but only if it has at least three points. New polygons use
     * the restricted-zone fill and stroke colors and a 1 dp stroke.
     */
    private fun updateRestrictedZones(mapModel: MapModel) {
        if (mapModel.restrictedZones.isNotEmpty()) {
            val polygons = mutableListOf<MapPolygon>()
            restrictedZoneOverlays?.onEach { polygon ->
                val zoneId = polygon.tag as? String
                if (zoneId != null && mapModel.restrictedZones.any { item -> item.id == zoneId }) {
                    polygons.add(polygon)
                } else {
                    mapController?.removePolygon(polygon)
                }
            }

            mapModel.restrictedZones.onEach {
                if (!polygons.any { polygon -> polygon.tag == it.id }) {
                    if (it.polygon.size >= 3) {
                        mapController?.addPolygon(
                            MapPolygonOptions(
                                it.polygon,
                                emptyList(),
                                resourceUtils.getColor(R.color.map_restricted_zone_fill),
                                resourceUtils.getColor(R.color.map_restricted_zone_stroke),
                                DisplayUtils.dpToPx(1f).toFloat()
                            )
                        )?.let { zone ->
                            polygons.add(zone)
                        }
                    }
                }
            }

            restrictedZoneOverlays = polygons
        } else {
            // An empty zone list removes every tracked polygon and resets the field to null.
            restrictedZoneOverlays?.onEach {
                mapController?.removePolygon(it)
            }
            restrictedZoneOverlays = null
        }
    }

    private fun placeMarkerContainer(markerContainer: MarkerContainer, targetPoint: Point) {
        markerContainer.animateToCenter(targetPoint)
    }

    /**
     * The three placement helpers do nothing when the LatLng, the cached projection or the
     * projected point is null.
     */
    private fun placePickUpMarker(pickUpMarkerLatLng: LatLng?) {
        pickUpMarkerLatLng?.let { markerLatLng ->
            projection?.let { p ->
                p.toScreenLocation2(markerLatLng)?.let {
                    placeMarkerContainer(binding.pickUpMarkerContainer, it)
                }
            }
        }
    }

    private fun placeDropOffMarker(dropOffMarkerLatLng: LatLng?) {
        dropOffMarkerLatLng?.let { markerLatLng ->
            projection?.let { p ->
                p.toScreenLocation2(markerLatLng)?.let {
                    placeMarkerContainer(binding.dropOffMarkerContainer, it)
                }
            }
        }
    }

    private fun placeDriverStatusMarker(driverStatusLatLng: LatLng?) {
        driverStatusLatLng?.let { markerLatLng ->
            projection?.let { p ->
                p.toScreenLocation2(markerLatLng)?.let {
                    placeDriverStatusMarkers(it)
                }
            }
        }
    }

    /**
     * INVISIBLE keeps the views laid out, so the container height that placeDriverStatusMarkers
     * reads stays as measured while hidden.
     */
    private fun hideDriverStatusViews() {
        binding.driverStatusMarkerView.isInvisible = true
        binding.findingDriverMarkerView.isInvisible = true
        binding.driverStatusMarkersContainer.isInvisible = true
    }

    /**
     * The y passed is raised by half the container height. Example: a height of 120 at point (540,
     * 800) passes (540, 740).
     */
    private fun placeDriverStatusMarkers(targetPoint: Point) {
        binding.driverStatusMarkersContainer.centerViewAt(
            targetPoint.x,
            targetPoint.y - binding.driverStatusMarkersContainer.height / 2
        )
    }

    /**
     * Each remove helper takes the native pin off the map when there is one, and nulls the field
     * even without a controller.
     */
    private fun removePickUpMarker() {
        pickUpMarker?.let {
            mapController?.removeMarker(it)
        }
        pickUpMarker = null
    }

    private fun removeDropOffMarker() {
        dropOffMarker?.let {
            mapController?.removeMarker(it)
        }
        dropOffMarker = null
    }

    private fun removeHighlightMarker() {
        highlightMarker?.let {
            mapController?.removeMarker(it)
        }
        highlightMarker = null
    }

    private fun removePolylines(polylines: List<MapPolyline>) {
        polylines.forEach {
            mapController?.removePolyline(it)
        }
    }

    /**
     * The list is emptied after its lines are removed and the field is then nulled, so the next
     * route builds a new list.
     */
    private fun clearPolylines() {
        polylines?.let {
            removePolylines(it)
            it.clear()
        }
        polylines = null
    }

    private fun clearDestinationMarkers() {
        destinationMarkers.values.forEach {
            mapController?.removeMarker(it)
        }
        destinationMarkers.clear()
    }

    /**
     * Clearing routePoints makes the next visible route compare unequal, so it animates again.
     */
    private fun clearRouteOverlay() {
        routeAnimator?.clear()
        routePoints = null
    }

    /**
     * Both maps are emptied: native pins come off the map and container views come out of
     * mapContainer.
     */
    private fun clearInfoMarkers() {
        infoMarkers.values.forEach {
            mapController?.removeMarker(it)
        }
        infoMarkerContainers.values.forEach {
            binding.mapContainer.removeView(it)
        }
        infoMarkers.clear()
        infoMarkerContainers.clear()
    }

    private fun updateMapVisibility(mapModel: MapModel) {
        binding.myLocationButton.isInvisible = !mapModel.myLocationButtonVisible
        onMapModelChanged(mapModel)
        // The model's touch flag is passed to the map view on every render.
        setMapTouchable(mapModel.mapTouchable)
    }

    private fun setMapTouchable(mapTouchable: Boolean) {
        mapView.setMapTouchable(mapTouchable)
    }

    fun onMapModelChanged(mapModel: MapModel) {
    }

    private fun updatePolylines(
        mapController: MapController,
        polylines: MutableList<MapPolyline>,
        polylineOptionsList: List<MapPolylineData>,
    ) {
        // If the number of segments changed, the old lines are removed from the map and the list,
        // and new ones are added into the same list. That list is also the one held in the
        // polylines field. If the count is unchanged, each line is updated in place by index, so
        // it does not flicker.
        if (polylines.size != polylineOptionsList.size) {
            removePolylines(polylines)
            polylines.clear()
            polylines.addAll(createPolylines(mapController, polylineOptionsList))
        } else {
            for (i in polylines.indices) {
                mapController.updatePolylineParameters(
                    polylines[i],
                    points = polylineOptionsList[i].points,
                    color = polylineOptionsList[i].color,
                    width = polylineOptionsList[i].width,
                )
            }
        }
    }

    /**
     * Lines for which the controller returns null are left out, so the list can be shorter than
     * the options. The next updatePolylines then sees a different count and rebuilds every line.
     */
    private fun createPolylines(
        mapController: MapController,
        polylineOptionsList: List<MapPolylineData>,
    ): MutableList<MapPolyline> {
        val polylines = mutableListOf<MapPolyline>()
        polylineOptionsList.forEach { polylineOptions ->
            mapController.addPolyline(polylineOptions.toPolylineOptions())?.let {
                polylines.add(it)
            }
        }
        return polylines
    }

    /**
     * Consumes cameraData once: after it is applied the field is nulled, so later renders do not
     * move the camera again. Without a controller the data is left for a later render. A location
     * with a zoom uses moveToLocation; one without uses showLocation at zoom 17, unanimated.
     * Bounds, if also present, are applied after the location.
     */
    private fun applyCameraData(mapModel: MapModel) {
        mapController?.let { mapController ->
            val mapCameraData = mapModel.cameraData ?: return
            mapCameraData.location?.let {
                mapCameraData.zoom?.let { z -> moveToLocation(it, z.toFloat()) } ?: showLocation(it, true, false)
            }
            mapCameraData.bounds?.let { showBounds(it) }
            mapModel.cameraData = null
        }
    }

    /**
     * Inflated without a parent; syncInfoMarkers measures it and adds it. Tapping the text hides
     * the container's content. The text gets elevation and a rounded outline, so its shadow
     * follows the rounded shape.
     */
    private fun createInfoMarkerView(markerData: InfoMarkerData): MarkerContainer {
        val markerLayout = layoutInflater.inflate(R.layout.layout_marker_info, null) as MarkerContainer

        val textView = markerLayout.findViewById<TextView>(R.id.info_marker_text)
        textView.text = markerData.text
        textView.setOnClickListener { view: View? ->
            onInfoMarkerClick(markerLayout, view)
        }
        val cornerRadius = resourceUtils.getDimension(R.dimen.info_marker_corner_radius).toInt()
        val outlineProvider = RoundedOutlineProvider(cornerRadius)
        ViewCompat.setElevation(textView, resourceUtils.getDimension(R.dimen.common_default_elevation))
        textView.outlineProvider = outlineProvider
        return markerLayout
    }

    /**
     * Entries no longer in the list are removed, matched by InfoMarkerData equality. For each
     * item, a native pin is added if none exists at its location. The pin is tagged with
     * MapItemPayload so a tap can find its container. An overlay container is created if this
     * exact data has none.
     */
    private fun syncInfoMarkers(infoMarkersData: List<InfoMarkerData>) {
        val somePendingContainers = infoMarkerContainers.keys.toMutableList()
        somePendingContainers.removeAll(infoMarkersData)
        removeInfoMarkers(somePendingContainers)

        infoMarkersData.forEach {
            val mapController = this.mapController
            if (mapController != null && !infoMarkers.containsKey(it.location)) {
                val marker = mapController.addMarker(
                    buildMarkerOptions(
                        it.location,
                        R.drawable.ic_pin_destination_on_map,
                        Anchor.bottomCenter()
                    )
                )
                marker?.tag = MapItemPayload(it)
                marker?.let { m -> infoMarkers[it.location] = m }
            }

            if (!infoMarkerContainers.containsKey(it)) {
                val container = createInfoMarkerView(it)
                // Measured with unspecified specs so it has a size before placeAt centers it on
                // the projected point. With no projection it is added unpositioned, until
                // refreshMarkers moves it.
                container.measure(
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
                )
                binding.mapContainer.addView(container)
                projection?.let { p ->
                    p.toScreenLocation2(it.location)?.let { point ->
                        container.placeAt(point)
                    }
                }
                infoMarkerContainers[it] = container
            }
        }
    }

    /**
     * Native pins are removed by location. Removing one item therefore also removes a pin that
     * another item at the same location shares.
     */
    private fun removeInfoMarkers(infoMarkersToRemove: Collection<InfoMarkerData>) {
        infoMarkersToRemove.forEach {
            if (infoMarkers.containsKey(it.location)) {
                infoMarkers[it.location]?.let { marker ->
                    mapController?.removeMarker(marker)
                }
                infoMarkers.remove(it.location)
            }

            if (infoMarkerContainers.containsKey(it)) {
                infoMarkerContainers[it]?.let { container ->
                    binding.mapContainer.removeView(container)
                }
                infoMarkerContainers.remove(it)
            }
        }
    }

    /**
     * The pin is rebuilt only when the location differs from the pin's position; with no pin yet,
     * the position is null, so a pin is always added.
     */
    private fun updateDropOffMarker(dropOffMarkerLatLng: LatLng) {
        if (dropOffMarkerLatLng != dropOffMarker?.position) {
            removeDropOffMarker()
            mapController?.let { mapController ->
                dropOffMarker = mapController.addMarker(
                    buildMarkerOptions(
                        dropOffMarkerLatLng,
                        R.drawable.ic_pin_drop_off_on_map,
                        Anchor.bottomCenter()
                    )
                )
            }
        }
    }

    private fun updatePickUpMarker(pickUpMarkerLatLng: LatLng) {
        if (pickUpMarkerLatLng != pickUpMarker?.position) {
            removePickUpMarker()
            mapController?.let { mapController ->
                pickUpMarker = mapController.addMarker(
                    buildMarkerOptions(
                        pickUpMarkerLatLng,
                        R.drawable.ic_pin_pick_up_on_map,
                        Anchor.bottomCenter()
                    )
                )
            }
        }
    }

    /**
     * The drawable is turned into a bitmap on every call. requireNotNull throws if the resource
     * cannot be loaded. Every pin built here uses zIndex 3.
     */
    private fun buildMarkerOptions(
        location: LatLng,
        @DrawableRes icon: Int,
        anchor: Anchor,
    ): MapMarkerOptions {
        val bitmap = DrawableUtils.drawableToBitmap(requireNotNull(ContextCompat.getDrawable(requireContext(), icon)))
        return MapMarkerOptions(
            icon = bitmap,
            position = location,
            anchor = anchor,
            zIndex = 3
        )
    }

    /**
     * Keeps the previous projection when the controller returns null, unlike refreshMarkers.
     */
    private fun refreshProjection() {
        mapController?.let { mapController ->
            val projection = mapController.getProjection()
            projection?.let {
                this.projection = it
                foodMarkerContainer.setProjection(it)
            }
        }
    }

    /**
     * Uses the same diff as syncInfoMarkers. LatLngs missing from the new list lose their pins,
     * and new ones get a destination pin if the controller exists.
     */
    private fun placeDestinationMarkers(destinations: List<LatLng>) {
        val markersToRemove = destinationMarkers.keys.toMutableList()
        markersToRemove.removeAll(destinations)
        removeDestinationMarkers(markersToRemove)

        destinations.forEach { destination ->
            if (!destinationMarkers.containsKey(destination)) {
                mapController?.let { mapController ->
                    val markerIcon = R.drawable.ic_pin_destination_on_map
                    mapController.addMarker(buildMarkerOptions(destination, markerIcon, Anchor.bottomCenter()))?.let { marker ->
                        destinationMarkers[destination] = marker
                    }
                }
            }
        }
    }

    private fun removeDestinationMarkers(destinationsToRemove: Collection<LatLng>) {
        destinationsToRemove.forEach {
            if (destinationMarkers.containsKey(it)) {
                destinationMarkers[it]?.let { marker ->
                    mapController?.removeMarker(marker)
                }
                destinationMarkers.remove(it)
            }
        }
    }

    /**
     * Traces a clockwise rounded rectangle starting on the top edge. Each corner is a 90-degree
     * arc inside a square of side 2 × radius. Example: radius 8 on a 100×40 view draws the top
     * edge from x 8 to x 92, and the top-right arc in (84, 0, 100, 16). The outline's alpha is set
     * to 0.4.
     */
    private class RoundedOutlineProvider(private val radius: Int) : ViewOutlineProvider() {
        override fun getOutline(view: View, outline: Outline) {
            val width = view.width.toFloat()
            val height = view.height.toFloat()
            val path = ConvexPath()
            path.moveTo(radius.toFloat(), 0f)
            path.lineTo(width - radius, 0f)
            path.arcTo(width - radius * 2, 0f, width, radius * 2f, -90f, 90f, false)
            path.lineTo(width, height - radius)
            path.arcTo(width - radius * 2, height - radius * 2, width, height, 0f, 90f, false)
            path.lineTo(radius.toFloat(), height)
            path.arcTo(0f, height - radius * 2, radius * 2f, height, 90f, 90f, false)
            path.lineTo(0f, radius.toFloat())
            path.arcTo(0f, 0f, radius * 2f, radius * 2f, 180f, 90f, false)
            outline.setAlpha(0.4f)
            outline.setConvexPath(path)
        }
    }

    /**
     * Zoom 17 is the default for the first camera and for showLocation, and 19 is the max zoom set
     * in setupMap. defaultLogoParams is the inset-free base that updateMapLogoPosition and
     * applyMapLogoParams build on.
     */
    private companion object {
        const val TAG_NEED_GEO_STREAMING_DIALOG = "tag_need_geo_streaming"
        const val DEFAULT_MAP_ZOOM = 17f
        const val MAX_MAP_ZOOM = 19f
        const val FADE_DURATION = 200L
        const val ROUTE_OVERLAY_ANIMATION_DURATION = 250L

        val defaultLogoParams = MapLogoParams(
            Gravity.TOP or Gravity.END,
            DisplayUtils.dpToPx(12f),
            DisplayUtils.dpToPx(14f),
            DisplayUtils.dpToPx(12f),
        )
        /**
         * Added to the logo's top inset whenever the top-end button is visible.
         */
        val topEndButtonOffset = DisplayUtils.dpToPx(48f)

        val defaultPadding = DisplayUtils.dpToPx(20f)
    }
}
