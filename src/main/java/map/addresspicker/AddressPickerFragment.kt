/*
 * Shows a map with a fixed centre marker and a bottom sheet, letting the user pick an address or
 * search for one, while an injected presenter holds the screen logic. The factory methods store
 * the arguments. onCreate reads the stored screen kind to choose which injector fills the fields,
 * derives offsetTop and hands the search arguments to the presenter. onCreateView and
 * onViewCreated bind the views, pull the map and marker up by offsetTop, and build the provider
 * map view; its asynchronous callback runs setupMap, where the presenter is attached and started.
 * From then on the presenter drives the screen through the PickerState methods, and map touches
 * and camera moves are reported back to it.
 */
package map.addresspicker

import addresspicker.map.AddressPickerMapContract
import android.app.Activity.RESULT_OK
import android.content.Intent
import android.content.IntentSender
import android.graphics.Rect
import android.os.Bundle
import android.view.ContextThemeWrapper
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.TextView
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updateLayoutParams
import androidx.core.view.updatePadding
import androidx.fragment.app.Fragment
import app.analytics.AnalyticsEvents
import app.analytics.EventSource
import app.analytics.PermissionType
import app.android.extensions.doOnApplyWindowInsets
import app.android.extensions.getIme
import app.chat.listeners.MarkerClickListener
import app.city.Occasion
import app.config.ConfigurationModeResolver
import app.core3.ResourceProvider
import app.core3.DisplayUtils.dpToPx
import app.core3.getRequiredBooleanArg
import app.core3.withArgs
import app.di.AppComponentHolder
import app.map.factory.CameraUpdates
import app.map.geometry.SearchRadiusCalculator
import app.map.geometry.visibleBoundsOrNull
import app.map.model.CameraUpdate2 as CameraUpdate
import app.map.model.MapCameraPosition
import app.map.model.MapInteractive
import app.map.model.MapLogoParams
import app.map.model.MapPolygonOptions
import app.map.model.MapPositioned
import app.map.model.MapViewOptions
import app.order.helpers.SystemActionsHelper
import app.permission.PermissionCallback
import app.permission.PermissionChecker
import app.permission.PermissionRequester
import app.permission.PermissionResult
import app.resids.BaseFragment
import app.rx.subscribeBySingle
import map.addresspicker.SheetState as Screen
import app.screen2.ScreenStyle
import app.theme2.ThemeAttributes
import app.ui.util.requireThemeContext
import app.ui.util.setOnSingleClick
import app.ui.util.setVisible
import com.zennomex.R
import com.zennomex.core.util.permission.PermissionException
import com.zennomex.core.util.ui.MainBottomSheetBehavior
import com.zennomex.designsystem.button.ButtonComponent
import com.zennomex.feature.address.picker.api.presentation.entity.SearchAddressArgs
import com.zennomex.presentation.main.map.mapdata.PplMarkerData
import com.zennomex.presentation.main.map.view.MapContainer
import com.zennomex.ui.view.marker.AnimatedMarkerView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.snackbar.Snackbar
import feature.DialogCallback
import javax.inject.Inject
import logging.Logger2
import map.ContextAttachable as MapContextListener
import map.view.MapEventListener
import mapcore.MapController
import mapprovider.MapProvider
import mapprovider.ProviderMapView
import order.screen.AddressScreen as ComponentName2
import tgf.core.common.map.LatLng
import tgf.core.settings.domain.entity.RestrictedZoneEntity
import dialog.InfoDialogFragment
import ui.map.MarkerViewInfo
import ui.map.MarkerViewInfoLargeAndSmallText
import ui.map.MarkerViewInfoSingleText
import ui.map.MarkerViewInfoWithStateOnly
import city.config.SeasonalTheme
import ui.map.MarkerViewState
import mapui.SheetDirection as SheetPosition
import views.setLeftDrawableRes

/**
 * Фрагмент, отображающий карту и позволяющий выбрать адрес.
 * Может быть также и в режиме для поиска адреса.
 */
class AddressPickerFragment() : BaseFragment(), PickerState,
                                                MapEventListener,
                                                InfoDialogFragment.Listener,
                                                DialogCallback {

    /**
     * Set by injection in onCreate; like the other injected fields it is lateinit, so it must not
     * be read before injection has run.
     */
    @Inject
    lateinit var presenter: AddressPickerMapContract

    @Inject
    lateinit var analytics: AnalyticsEvents

    @Inject
    lateinit var resourceUtils: ResourceProvider

    @Inject
    lateinit var appUtils: SystemActionsHelper

    /**
     * Receives the fragment's context in onCreate, right after injection.
     */
    @Inject
    lateinit var mapInitializer: MapContextListener

    @Inject
    lateinit var uiDecorationManager: ConfigurationModeResolver

    /**
     * Pixels by which the map and the marker are pulled upward, derived in onCreate as sheet
     * height minus marker height plus marker translation.
     */
    private var offsetTop: Int = 0
    /**
     * Taken from the sheet view in onCreateView and cast to MainBottomSheetBehavior.
     */
    private lateinit var bottomSheetBehavior: MainBottomSheetBehavior<View>
    private lateinit var pickerBsAddress: View
    private lateinit var mapContainer: MapContainer
    private lateinit var mapView: ProviderMapView
    private lateinit var markerView: AnimatedMarkerView
    private lateinit var myLocationButton: View
    private lateinit var backButton: View
    private lateinit var bottomSheetTitle: TextView
    private lateinit var addressName: TextView
    private lateinit var actionButton: ButtonComponent

    /**
     * Null until the provider's map is ready in setupMap, and null again after onDestroyView;
     * every map-dependent method goes through a null check on it.
     */
    private var map: MapController? = null
    private var childFragment: InfoDialogFragment? = null

    /**
     * Markers that updateMarkers repositions by projecting their map coordinates to screen points.
     */
    private val pplMarkers: MutableList<PplMarkerData> = ArrayList()
    /**
     * Polygons added by the latest showRestrictedZones call.
     */
    private var zoneOverlays: MutableList<MapInteractive> = ArrayList()
    /**
     * Created when the fragment object is constructed and bound to this fragment.
     */
    private val permissionHelper = PermissionRequester.createForFragment(this)

    companion object {

        private const val ARG_SEARCH_ARGUMENTS = "arg_search_arguments"
        private const val ARG_START_FROM_MAP = "arg_start_from_map"
        private const val ARG_COMPONENT_NAME = "arg_component_name"
        // Shared by startIntentSender and onActivityResult; results carrying any other request
        // code are ignored there.
        private const val REQUEST_CODE_ENABLE_GPS = 18

        // Converted to pixels once, when the companion is initialised; both values are used as map
        // logo margins.
        private val topInsetPx = dpToPx(40f)
        private val sidePaddingPx = dpToPx(12f)

        /**
         * Фабричный метод для создания [AddressPickerFragment] в режиме выбора адреса
         * @param searchArguments аргументы для открытия экрана
         * @param startFromMap true, если нужно сразу запускать карту
         */
        fun newAddressPickerInstance(
                searchArguments: SearchAddressArgs,
                startFromMap: Boolean
        ): AddressPickerFragment = AddressPickerFragment().withArgs {
            // The start-from-map flag is read back in onCreate with getRequiredBooleanArg.
            putParcelable(ARG_SEARCH_ARGUMENTS, searchArguments)
            putBoolean(ARG_START_FROM_MAP, startFromMap)
            // onCreate chooses the injector from this value.
            putSerializable(ARG_COMPONENT_NAME, ComponentName2.ADDRESS_PICKER)
        }

        /**
         * Фабричный метод для создания [AddressPickerFragment] в режиме поиска адреса
         * @param searchArguments аргументы для открытия экрана
         */
        fun newSearchInstance(searchArguments: SearchAddressArgs): AddressPickerFragment =
                AddressPickerFragment().withArgs {
                    putParcelable(ARG_SEARCH_ARGUMENTS, searchArguments)
                    // Marks the screen as search mode, which selects the search-address injector
                    // in onCreate.
                    putSerializable(ARG_COMPONENT_NAME, ComponentName2.SEARCH_ADDRESS)
                }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A missing or null component name stops creation with an IllegalArgumentException naming
        // the expected key and type.
        val componentName = arguments?.getSerializable(ARG_COMPONENT_NAME) as ComponentName2?
                ?: throw IllegalArgumentException(
                    "${javaClass.name} requires argument with key $ARG_COMPONENT_NAME of type " +
                            ComponentName2::class.java.name
                )

        // Injection must come first: the map initializer, the resource provider and the presenter
        // used below are lateinit fields set by it.
        when (componentName) {
            ComponentName2.ADDRESS_PICKER -> AppComponentHolder.getAddressPickerInjector().injectSearchFragment(this)
            ComponentName2.SEARCH_ADDRESS -> AppComponentHolder.getSearchAddressInjector().injectSearchFragment(this)
        }

        mapInitializer.attachContext(requireContext())

        // For example, a 300px sheet, an 80px marker and a 12px marker translation give 300 - 80 +
        // 12 = 232px.
        offsetTop = resourceUtils.getDimensionPixelSize2(
            R.dimen.map_address_picker_addresses_bs_height
        ) -
                resourceUtils.getDimensionPixelSize2(R.dimen.animated_marker_height) +
                resourceUtils.getDimensionPixelSize2(R.dimen.animated_marker_translation_y)

        // The search arguments are required in the same way as the component name; the presenter
        // receives them together with the start flag and the screen kind.
        presenter.openSearchAddress(
            arguments?.getParcelable(ARG_SEARCH_ARGUMENTS) as SearchAddressArgs?
                    ?: throw IllegalArgumentException(
                        "${javaClass.name} requires argument with key $ARG_SEARCH_ARGUMENTS of type " +
                                SearchAddressArgs::class.java.name
                    ),
            getRequiredBooleanArg(ARG_START_FROM_MAP),
            componentName
        )
    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_map_address_picker, container, false)
        // The sheet view's behavior must be a MainBottomSheetBehavior, otherwise this cast throws.
        bottomSheetBehavior =
                BottomSheetBehavior.from(
                    view.findViewById<View>(
                        R.id.map_picker_bs
                    )
                ) as MainBottomSheetBehavior<View>
        pickerBsAddress = view.findViewById(R.id.addresses_bottom_sheet)
        mapContainer = view.findViewById(R.id.map_container)
        markerView = view.findViewById(R.id.marker_view)
        myLocationButton = view.findViewById(R.id.my_location_button)
        backButton = view.findViewById(R.id.back_button)
        bottomSheetTitle = view.findViewById(R.id.bs_title)
        addressName = view.findViewById(R.id.address_name)
        actionButton = view.findViewById(R.id.action_button)

        // Both callbacks return true, so the sheet accepts touches and nested scrolling in every
        // state.
        bottomSheetBehavior.setTouchEventHandler(
                object : MainBottomSheetBehavior.TouchEventHandler {
                    override fun allowTouch(): Boolean {
                        return true
                    }

                    override fun allowNestedScroll(): Boolean {
                        return true
                    }
                }
        )

        (mapContainer.layoutParams as ViewGroup.MarginLayoutParams)
                .apply { topMargin = -offsetTop }
                .also { mapContainer.layoutParams = it }

        (markerView.layoutParams as ViewGroup.MarginLayoutParams)
                .apply {
                    // The marker is pulled up by the same offsetTop as the map container, so it
                    // keeps pointing at the same spot on the map.
                    topMargin = -offsetTop
                }
                .also { markerView.layoutParams = it }

        // The clip rectangle needs the container's measured size, so it is set after the first
        // layout pass; the listener removes itself first so it runs only once. Clipping from
        // offsetTop downward hides the top offsetTop pixels of the container, the strip gained by
        // the negative margin.
        mapContainer.viewTreeObserver.addOnGlobalLayoutListener(
                object : ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        mapContainer.viewTreeObserver.removeOnGlobalLayoutListener(this)
                        mapContainer.setClipBounds(
                                Rect(
                                        0,
                                        offsetTop,
                                        mapContainer.width,
                                        mapContainer.height
                                )
                        )
                    }
                })

        // The back button and the system back press both call showLocationUnavailable; a click on
        // the address row starts the presenter's permission request.
        myLocationButton.setOnSingleClick(presenter::onMyLocationButtonClick)
        addressName.setOnSingleClick(presenter::requestLocationPermission)
        actionButton.setOnSingleClick(presenter::dismiss)
        backButton.setOnSingleClick(presenter::showLocationUnavailable)

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // applyInsets runs again on each insets dispatch, so the margins and peek height follow
        // the status bar and the keyboard.
        view.doOnApplyWindowInsets { insetsView, insets -> applyInsets(insetsView, insets) }

        val context = requireContext()
        // The map opens at the presenter's centre at zoom 17, the same zoom moveCamera uses when a
        // zoom is requested.
        val targetPosition = MapCameraPosition(
                target = presenter.getMapCenter(),
                zoom = 17f
        )
        val styleResId = MapProvider.resolveStyleResId(view.context)
        val mapOptions = MapViewOptions(
                cameraPosition = targetPosition,
                styleResId = styleResId,
                backgroundColor = null
        )
        mapView = ProviderMapView(context, mapOptions)
        mapView.setMapZoomCentered(true)
        // The logo sits at the top end; its top margin includes offsetTop so it lands below the
        // clipped strip.
        mapView.setMapLogoParams(
                MapLogoParams(
                        gravity = Gravity.END or Gravity.TOP,
                        leftMargin = sidePaddingPx,
                        topMargin = topInsetPx + offsetTop,
                        rightMargin = sidePaddingPx
                )
        )
        mapView.setMapMotionEventListener(this)
        // Index 0 places the map view beneath the container's other children.
        mapContainer.addView(
                mapView, 0,
                ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                )
        )

        // The map view's onCreate must run before getMapAsync; the presenter is attached only
        // inside setupMap, once the map is ready.
        mapView.onCreate(savedInstanceState)
        mapView.getMapAsync { setupMap(it) }

        // The marker decoration is applied unless the mode is NO; it is mapped to SeasonalTheme by
        // constant name, so valueOf throws if no constant has that name.
        uiDecorationManager.resolveMode()
                .takeUnless { it === Occasion.NO }
                ?.also { markerView.applyDecoration(SeasonalTheme.valueOf(it.name)) }
    }

    override fun onDestroyView() {
        // The presenter is detached first so it stops calling into the view; the map is cleared
        // and nulled so later map-based calls do nothing before the map view is destroyed.
        presenter.detachView(this)
        map?.clear()
        map = null
        mapView.onDestroy()
        super.onDestroyView()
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

    override fun onStart() {
        super.onStart()
        // onStart tells the presenter onCancel and onStop tells it onConfirm; the map controller's
        // onCreate and onDestroy follow start and stop, and are skipped while the map is not
        // ready.
        presenter.onCancel()
        mapView.onStart()
        map?.onCreate()
    }

    override fun onStop() {
        super.onStop()
        presenter.onConfirm()
        mapView.onStop()
        map?.onDestroy()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // RESULT_OK enables the my-location button; any other result code disables it.
        if (requestCode == REQUEST_CODE_ENABLE_GPS) {
            val enabled = resultCode == RESULT_OK
            presenter.setMyLocationButtonEnabled(enabled)
        }
    }

    override fun onAttachFragment(childFragment: Fragment) {
        super.onAttachFragment(childFragment)
        // Any InfoDialogFragment attached as a child, including one restored after recreation,
        // gets this fragment as its listener.
        when (childFragment) {
            is InfoDialogFragment -> childFragment.setListener(this)
        }
    }

    override fun savePresenterState(savedState: Bundle) {
        presenter.saveState(savedState)
    }

    override fun finishWithResultOk() {
        // Sets the result on the hosting activity and closes it; nothing happens while detached.
        activity?.setResult(RESULT_OK)
        activity?.finish()
    }

    override fun onMarkerMoveStateChanged(markerMoveState: SheetPosition) {
        // One-to-one mapping from the sheet direction to the marker's own move state.
        val moveState = when (markerMoveState) {
            SheetPosition.UP -> AnimatedMarkerView.MarkerMoveState.UP
            SheetPosition.DOWN_TO_MAP -> AnimatedMarkerView.MarkerMoveState.DOWN_TO_MAP
            SheetPosition.DOWN_TO_PPL -> AnimatedMarkerView.MarkerMoveState.DOWN_TO_PPL
        }
        markerView.setMarkerMoveState(moveState)
    }

    override fun showRestrictedZones(zones: MutableList<RestrictedZoneEntity>) {
        for (overlay in zoneOverlays) {
            map?.drawPolygon(overlay)
        }
        // The list is cleared before it is rebuilt, so afterwards it holds only overlays from this
        // call.
        zoneOverlays.clear()
        for (zoneEntity in zones) {
            // A ring with fewer than three points encloses no area, so such zones are skipped; the
            // others get no holes, themed fill and stroke colours and a 1dp stroke.
            if (zoneEntity.restrictedZone.size >= 3) {
                val polygonOptions = MapPolygonOptions(
                        zoneEntity.restrictedZone,
                        emptyList<List<LatLng>>(),
                        resourceUtils.getColor(R.color.map_restricted_zone_fill),
                        resourceUtils.getColor(R.color.map_restricted_zone_stroke),
                        dpToPx(1f).toFloat()
                )
                val polygon = map?.addPolygon(polygonOptions)
                // While the map is not ready no polygon is added and nothing is recorded.
                if (polygon != null) {
                    zoneOverlays.add(polygon)
                }
            }
        }
    }

    override fun onMapMoveStarted() {
        // Sends the current camera target to the presenter; does nothing without a map.
        map?.getCamera()?.also { presenter.moveMapTo(it.target) }
    }

    override fun enableMyLocation() {
        val map = this.map
        val context = this.context

        // Needs a ready map, an attached context and granted fine location; if any is missing the
        // my-location layer is left unchanged.
        if (map != null &&
                context != null &&
                PermissionChecker.hasPermissions(context, "android.permission.ACCESS_FINE_LOCATION")) {
            map.setMyLocationEnabled(true)
        }
    }

    override fun showLocationPermissionRequired() {
        // Shown only while the view exists: a long snackbar whose action opens the app's system
        // settings page.
        view?.apply {
            Snackbar.make(
                    this,
                    resourceUtils.getString2(R.string.permissions_location_required),
                    Snackbar.LENGTH_LONG
            )
                    .setAction(resourceUtils.getString2(R.string.actions_open_settings)) {
                        appUtils.openAppDetailsSettings()
                    }
                    .setActionTextColor(resourceUtils.getColor(R.color.color_snackbar_action))
                    .show()
        }
    }

    override fun showBackButton() {
        backButton.setVisible(true)
    }

    override fun renderBottomSheet(state: Screen) {
        // Empty hides the sheet. Titled replaces only the title and leaves the address text from
        // earlier. Addressed sets both. The two latter states collapse the sheet to its peek
        // height.
        when (state) {
            is Screen.Empty -> {
                bottomSheetBehavior.hide()
            }
            is Screen.Titled -> {
                bottomSheetTitle.text = state.title
                bottomSheetBehavior.collapse()
            }
            is Screen.Addressed -> {
                bottomSheetTitle.text = state.title
                addressName.text = state.addressName
                bottomSheetBehavior.collapse()
            }
        }
    }

    override fun onBackPressed() {
        presenter.showLocationUnavailable()
    }

    override fun requestLocationPermission() {
        // onComplete records that the prompt was shown; the emitted result goes to
        // onLocationPermissionResult and a failure to onLocationPermissionError.
        permissionHelper.requestLocationPermissionForFragment(
                        this,
                        object : PermissionCallback {
                            override fun onComplete() {
                                analytics.trackPermissionShown(
                                    EventSource.LOCATION_CATALOG,
                                    PermissionType.GEO_PERMISSION
                                )
                            }
                        }
                ).subscribeBySingle(
                { onLocationPermissionResult(it) },
                { onLocationPermissionError(it) }
        )
    }

    override fun startIntentSender(intentSender: IntentSender) {
        // The outcome of the launched request arrives in onActivityResult under
        // REQUEST_CODE_ENABLE_GPS; if sending fails, the error is only logged.
        try {
            startIntentSenderForResult(
                    intentSender,
                    REQUEST_CODE_ENABLE_GPS,
                    null,
                    0,
                    0,
                    0,
                    null
            )
        } catch (e: IntentSender.SendIntentException) {
            Logger2.logError(e)
        }
    }

    override fun setActionButtonState(buttonState: ButtonComponent.ButtonState) {
        // Skipped when there is no view. LOADING tints the address text with the
        // primary-or-secondary colour; every other state restores the regular text colour.
        view?.apply {
            actionButton.setState(buttonState)
            if (buttonState === ButtonComponent.ButtonState.LOADING) {
                addressName.setTextColor(ThemeAttributes.resolvePrimaryOrSecondary(requireThemeContext()))
            } else {
                addressName.setTextColor(ThemeAttributes.resolveTextColor(requireThemeContext()))
            }
        }
    }

    override fun applyScreenStyle(screenStyle: ScreenStyle) {
        addressName.setLeftDrawableRes(screenStyle.addressIconRes)
        // Resolving the marker colour attribute needs a context, so the marker colour is skipped
        // while detached; the address icon is set regardless.
        context?.let {
            val markerColor = ThemeAttributes.resolveAttr(it, screenStyle.markerColorAttr)
            markerView.setMarkerColor(markerColor)
        }
    }

    override fun onMapTouched(ev: MotionEvent) {
        // Every touch on the map reports the map state and repositions the markers.
        onMapMoved()
    }

    override fun onCameraChanged(locationChangedWhileScaling: Boolean) {
        // Each camera change is reported as a user-started move, then the new target is passed
        // with the scaling flag.
        map?.getCamera()?.apply {
            presenter.onCameraMoveStarted(this, true)
            presenter.onMapCameraChanged(target, locationChangedWhileScaling)
        }
    }

    override fun moveCamera(location: LatLng, needZoom: Boolean, animate: Boolean) {
        map?.apply {
            // With needZoom the camera goes to the location at zoom 17; without it the current
            // zoom is kept. Animated moves also get a radius computed from the current target to
            // the destination. The map view is made visible after either move, and nothing happens
            // while the map is not ready.
            val update: CameraUpdate = if (needZoom) {
                CameraUpdates.newLatLngZoom(location, 17f)
            } else {
                CameraUpdates.newLatLng(location)
            }
            if (animate) {
                animateCamera(update, SearchRadiusCalculator.radiusFor(getCamera().target, location))
            } else {
                moveCamera(update)
            }
            mapView.setVisible(true)
        }
    }

    override fun showMarkerInfo(markerViewInfo: MarkerViewInfo) {
        // Both text slots are cleared first so that text from a previous variant does not linger;
        // the state-only variant leaves both empty.
        clearMarkerSingleLineText()
        clearMarkerText()

        when (markerViewInfo) {
            is MarkerViewInfoSingleText -> {
                markerView.setMarkerSingleLineText(markerViewInfo.text)
            }
            is MarkerViewInfoLargeAndSmallText -> {
                markerView.setMarkerLargeText(markerViewInfo.largeText)
                markerView.setMarkerSmallText(markerViewInfo.smallText)
            }
            is MarkerViewInfoWithStateOnly -> Unit
        }

        // One-to-one mapping from the presenter's marker state to the view's own enum.
        val markerViewState = when (markerViewInfo.markerViewState) {
            MarkerViewState.PIN -> AnimatedMarkerView.MarkerViewState.PIN
            MarkerViewState.BLOCK -> AnimatedMarkerView.MarkerViewState.BLOCK
            MarkerViewState.FOREGROUND_IMAGE -> AnimatedMarkerView.MarkerViewState.FOREGROUND_IMAGE
            MarkerViewState.LOADER -> AnimatedMarkerView.MarkerViewState.LOADER
            MarkerViewState.SINGLE_TEXT -> AnimatedMarkerView.MarkerViewState.SINGLE_TEXT
            MarkerViewState.LARGE_AND_SMALL_TEXT -> AnimatedMarkerView.MarkerViewState.LARGE_AND_SMALL_TEXT
        }

        markerView.setMarkerViewState(markerViewState)
    }

    override fun onDialogCancelled(dialogTag: String?) {
        // Drops the reference to the dialog once it is cancelled.
        childFragment = null
    }

    private fun clearMarkerText() {
        markerView.setMarkerLargeText(null)
        markerView.setMarkerSmallText(null)
    }

    private fun clearMarkerSingleLineText() {
        markerView.setMarkerSingleLineText(null)
    }

    private fun reportMapState() {
        // The camera and visible bounds are reported only when the map can provide the bounds.
        map?.apply {
            visibleBoundsOrNull()?.let { presenter.onCameraIdle(getCamera(), it) }
        }
    }

    private fun onMapMoved() {
        reportMapState()
        updateMarkers()
    }

    private fun onMapGestureEnd() {
        map?.apply {
            // Runs from the map's camera-move listener: reports the current camera, then
            // repositions the markers.
            presenter.onCameraMove(getCamera())
            updateMarkers()
        }
    }

    /**
     * Обработчик начала движения камеры.
     */
    private fun onCameraMoveStarted(fromUser: Boolean) {
        // Runs from the map-click listener, which supplies the from-user flag.
        map?.apply {
            presenter.onCameraMoveStarted(getCamera(), fromUser)
            updateMarkers()
        }
    }

    private fun updateMarkers() {
        val map = this.map

        // Works only while the my-location layer is on: each marker is projected to a screen
        // point, markers without a point are skipped, and the container then gets the current
        // zoom.
        if (map != null && map.isMyLocationEnabled()) {
            for (markerData in pplMarkers) {
                with(map.getProjection()) {
                    val point = toScreenLocation2(markerData.location)
                    if (point != null) {
                        mapContainer.updateMarkerPosition(markerData, point)
                    }
                }
            }

            mapContainer.onMapZoomChanged(map.getCamera().zoom)
        }
    }

    private fun setupMap(map: MapController) {
        // Maximum zoom 19, above the zoom 17 used for the opening view and for zoomed moves.
        map.setInitialMaxZoom(19f)
        // The listener passed here answers true for every marker.
        map.setOnCameraChangeListener(object : MarkerClickListener {
            override fun onMarkerClick(marker: MapPositioned) = true
        })
        mapView.setMapMotionEventListener(this)
        // A map click goes to onCameraMoveStarted, a marker click to onMapMoved and a camera move
        // to onMapGestureEnd.
        map.setOnMapClickListener { onCameraMoveStarted(it) }
        map.setOnMarkerClickListener { onMapMoved() }
        map.setOnCameraMoveListener { onMapGestureEnd() }

        // The map is stored before the presenter is attached, so calls the presenter makes during
        // attach and start can reach map-dependent methods.
        this.map = map

        presenter.attachView(this, savedPresenterState)
        presenter.start()

        // After start the map loader is hidden and the my-location layer is switched on if
        // permission allows.
        presenter.hideMapLoader()
        enableMyLocation()
    }

    private fun applyInsets(view: View, insets: WindowInsetsCompat) {
        backButton.updateLayoutParams<ViewGroup.MarginLayoutParams> {
            // The back button sits 12dp below the status bar inset.
            topMargin = insets.getInsets(WindowInsetsCompat.Type.statusBars()).top + dpToPx(12f)
        }

        // The sheet content is padded by the keyboard height, and the peek height is keyboard
        // height plus sheet height, so the collapsed sheet stays above the keyboard; with the
        // keyboard hidden the peek height is just the sheet height.
        pickerBsAddress.updatePadding(
                bottom = insets.getIme().bottom
        )

        bottomSheetBehavior.peekHeight = insets.getIme().bottom +
                resourceUtils.getDimensionPixelSize2(
                    R.dimen.map_address_picker_addresses_bs_height
                )
    }

    private fun onLocationPermissionResult(status: PermissionResult) {
        // Only GRANTED is recorded as an accepted permission; the address search opens for every
        // result.
        if (status == PermissionResult.GRANTED) {
            analytics.trackPermissionSelected(
                EventSource.LOCATION_CATALOG,
                PermissionType.GEO_PERMISSION,
                true
            )
        }
        presenter.openAddressSearch()
    }

    private fun onLocationPermissionError(error: Throwable) {
        // Errors other than PermissionException are logged and end here; permission errors are
        // recorded as declined, and the presenter is told whether the denial is permanent.
        if (error !is PermissionException) {
            Logger2.logError(error)
            return
        }
        analytics.trackPermissionSelected(
            EventSource.LOCATION_CATALOG,
            PermissionType.GEO_PERMISSION,
            false
        )
        presenter.onLocationPermissionDenied(error.isPermanentlyDenied)
    }
}
