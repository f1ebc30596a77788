/*
 * Shows a bottom sheet that guides the user toward a car: a live back-camera preview, a 3D arrow
 * turned by the view model's state, and a small non-touchable map that follows the user's location
 * and bearing. In onViewCreated the arrow, the map and the camera are set up. Each rendered state
 * then turns the arrow, moves the camera and the user's marker, and places a car marker through
 * two guidelines, clamping it to the visible map border when the car is off screen. Permission
 * dialogs are raised by screen events, and their buttons are routed back to the view model by
 * dialog tag.
 */
package app.teldezo

import android.app.Dialog
import android.graphics.BitmapFactory
import android.graphics.PointF
import android.os.Bundle
import android.view.ContextThemeWrapper
import android.view.Gravity
import android.view.LayoutInflater
import android.view.Surface
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.widget.FrameLayout

import androidx.camera.core.AspectRatio
import androidx.camera.core.Camera
import androidx.camera.core.CameraSelector
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.zennomex.R
import com.zennomex.presentation.main.MainActivity
import com.zennomex.presentation.main.mainfragment.teldezo.ArTrackingViewModel

import app.map.model.MapCameraPosition
import app.map.model.MapLogoParams
import app.map.model.MapMarkerOptions
import app.map.model.MapPositioned
import app.map.model.MapViewOptions
import app.map.model.NewLatLngZoomBearing
import app.graphics.Anchor2
import app.chat.listeners.MarkerClickListener
import app.log.TaggedLogger
import app.core3.DisplayUtils
import app.core.resources.ResourceProvider
import app.core.resources.UiUtils
import app.theme2.ThemeAttributes
import app.ui.mvvm.BaseBottomSheetDialog
import app.ui.mvvm.ScreenAction
import app.binding.ArTrackingBottomSheetBinding
import app.tariff.arrow.ArrowSurfaceView
import mapview.MapProvider
import mapview.MapViewImpl
import map.view.MapContextListener
import mapcore.MapController
import geometry.Line
import ui.dialog.BottomSheetDialog
import dialog.InfoDialogFragment
import javax.inject.Provider
import graphics.ArrowColor
import tgf.core.common.map.LatLng

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

import javax.inject.Inject

import kotlin.math.abs

/**
 * The injected fields are filled in onCreate, which must run before viewModel is first read,
 * because the factory below pulls the instance from viewModelProvider.
 */
class ArTrackingFragment : BaseBottomSheetDialog<ArTrackingViewState>(),
    InfoDialogFragment.Listener {

    override val viewModel by viewModels<ArTrackingViewModel> { ViewModelFactory() }

    @Inject
    lateinit var viewModelProvider: Provider<ArTrackingViewModel>

    @Inject
    lateinit var resourceUtils: ResourceProvider

    @Inject
    lateinit var logger: TaggedLogger

    @Inject
    lateinit var mapInitializer: MapContextListener

    /**
     * Created in onViewCreated; it is not handed to CameraX in the code shown here.
     */
    private var cameraExecutor: ExecutorService? = null
    private var preview: Preview? = null
    private var cameraProvider: ProcessCameraProvider? = null
    private var camera: Camera? = null

    private lateinit var binding: ArTrackingBottomSheetBinding
    private lateinit var arrow3DView: ArrowSurfaceView
    /**
     * Holds at most one dialog: each new permission dialog dismisses the one held here before
     * replacing it.
     */
    private var permissionDialog: InfoDialogFragment? = null
    private lateinit var mapView: MapViewImpl
    /**
     * Null until getMapAsync delivers the controller, and cleared again in onDestroyView, so every
     * map call uses a safe call and does nothing while it is null.
     */
    private var map: MapController? = null
    /**
     * Created on the first user location, then only moved; resetting it to null makes the next
     * render add a fresh marker.
     */
    private var myLocationMarker: MapPositioned? = null

    /**
     * Set once per fragment instance, so the asynchronous CameraX provider lookup starts only
     * once.
     */
    private var providerRequested = false
    /**
     * Top map padding in pixels, 40% of the map height, kept so setupMap can apply it if layout
     * finishes before the map is ready.
     */
    private var mapPadding = 0

    override fun onAttachFragment(childFragment: Fragment) {
        super.onAttachFragment(childFragment)
        // Dialogs re-created by the child fragment manager come back without a listener, so it is
        // set again on attach.
        if (childFragment is InfoDialogFragment) {
            childFragment.listener = this
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (requireActivity() as MainActivity).mainScreenComponent.inject(this)
        mapInitializer.attachToContext(requireContext())
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog = BottomSheetDialog.Builder()
        .setExpanded(true)
        .build(requireContext())
        .apply {
            // Cancelling the sheet first tells the base class, then closes the sheet.
            setOnCancelledListener {
                onCancelled()
                dismissSelf()
            }
        }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        binding = ArTrackingBottomSheetBinding.inflate(
            inflater,
            container,
            false,
        )
        return binding.root
    }

    override fun onDestroyView() {
        // Clears the map and drops the marker reference so a recreated view adds its marker again
        // instead of updating one from the old map.
        map?.clear()
        map = null
        myLocationMarker = null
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
        mapView.onStart()
        // The map controller's onCreate/onDestroy are paired with this fragment's start and stop.
        // The call is skipped while the map is still loading.
        map?.onCreate()
        viewModel.onStart2()
    }

    override fun onStop() {
        super.onStop()
        mapView.onStop()
        map?.onDestroy()
        viewModel.onStop2()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        cameraExecutor = Executors.newSingleThreadExecutor()
        binding.cameraPreview.keepScreenOn = true
        // The COMPATIBLE mode renders the preview into a TextureView, which lets the arrow
        // container sit on top of it with its raised elevation.
        binding.cameraPreview.implementationMode = PreviewView.ImplementationMode.COMPATIBLE
        arrow3DView = ArrowSurfaceView(view.context, ArrowColor(123, 45, 245, 255))
        binding.arrowContainer.addView(arrow3DView, FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT))
        ViewCompat.setElevation(binding.arrowContainer, 20f)

        val context = requireContext()
        // The map opens at the view model's current position at ZOOM. The theme id is only passed
        // when the context is a ContextThemeWrapper, otherwise null.
        val mapConfigOptions = MapViewOptions(
            MapCameraPosition(
                viewModel.getCurrentLatLng(),
                ZOOM,
            ),
            MapProvider.getProviderId(view.context),
            (getContext() as? ContextThemeWrapper)?.let { ThemeAttributes.getThemeId(it) },
        )
        mapView = MapViewImpl(context, mapConfigOptions)
        mapView.setMapZoomCentered(true)
        mapView.setMapLogoParams(
            MapLogoParams(
                Gravity.BOTTOM or Gravity.END,
                LOGO_PADDING_VERTICAL,
                LOGO_PADDING_TOP,
                LOGO_PADDING_VERTICAL,
            ),
        )
        mapView.setVisibility(View.VISIBLE)
        // Taps on the map are turned off. The camera is moved only by render.
        mapView.setMapTouchable(false)
        // The top map padding depends on the map height, so wait for the first layout if needed
        if (!mapView.isLaidOut || mapView.isLayoutRequested) {
            // The listener removes itself on its first call, so the padding is worked out once.
            // With a height of 1000 px, mapPadding becomes 400.
            mapView.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(
                    v: View?,
                    left: Int,
                    top: Int,
                    right: Int,
                    bottom: Int,
                    oldLeft: Int,
                    oldTop: Int,
                    oldRight: Int,
                    oldBottom: Int,
                ) {
                    v?.removeOnLayoutChangeListener(this)
                    val h = mapView.height
                    if (h > 0) {
                        mapPadding = (h * 0.4).toInt()
                        // If the map is not ready yet this does nothing, and setupMap applies the
                        // stored mapPadding later. Either order ends with the padding set.
                        map?.setPadding(top = mapPadding)
                    }
                }
            })
        } else {
            val h = mapView.height
            if (h > 0) {
                mapPadding = (h * 0.4).toInt()
                map?.setPadding(top = mapPadding)
            }
        }
        // Index 0 puts the map underneath any other children already in the container.
        binding.mapContainer.addView(mapView, 0, ViewGroup.LayoutParams(MATCH_PARENT, MATCH_PARENT))
        mapView.onCreate(savedInstanceState)
        mapView.getMapAsync { setupMap(it) }
        activity?.let { viewModel.startCompassTracking(it, lifecycle) }
        // Runs after the binding views exist, because bindCamera reads the preview view's display
        // and surface provider.
        requestCameraProvider()
    }

    override fun onNegativeClick(dialogTag: String?) {
        // On the camera dialog, the negative button means going back. On the location dialog it
        // asks the view model to retry.
        when (dialogTag) {
            TAG_CAMERA_PERMISSION_DIALOG -> viewModel.onBackClicked()
            TAG_LOCATION_PERMISSION_DIALOG -> viewModel.onRetryClicked()
        }
    }

    override fun handleEvent(event: ScreenAction) {
        when (event) {
            is ShowCameraDialog -> {
                logger.verbose("TeldeZo", "ui showCameraDialog")
                // Any earlier dialog is dismissed first, so the two permission dialogs never
                // stack.
                UiUtils.dismissDialog(permissionDialog)
                permissionDialog = InfoDialogFragment.Builder()
                    .setTitle(resourceUtils.getString(R.string.ar_tracking_permission_camera_title))
                    .setMessage(resourceUtils.getString(R.string.ar_tracking_permission_camera_text))
                    .setPositiveText(resourceUtils.getString(R.string.actions_allow))
                    .setNegativeText(resourceUtils.getString(R.string.common_back))
                    .setCancelable(false).setCanceledOnTouchOutside(false)
                    .setAnimationStyle(R.style.DialogFadeAnimationStyle).build()
                permissionDialog?.showDialog(childFragmentManager, TAG_CAMERA_PERMISSION_DIALOG)
            }
            is ShowLocationDisabledDialog -> {
                logger.verbose("TeldeZo", "ui showLocationDialog")
                UiUtils.dismissDialog(permissionDialog)
                permissionDialog = InfoDialogFragment.Builder()
                    .setTitle(resourceUtils.getString(R.string.ar_tracking_permission_location_title))
                    .setMessage(resourceUtils.getString(R.string.ar_tracking_permission_location_text))
                    .setPositiveText(resourceUtils.getString(R.string.actions_allow))
                    .setNegativeText(resourceUtils.getString(R.string.common_back))
                    .setCancelable(false).setCanceledOnTouchOutside(false)
                    .setAnimationStyle(R.style.DialogFadeAnimationStyle).build()
                permissionDialog?.showDialog(childFragmentManager, TAG_LOCATION_PERMISSION_DIALOG)
            }
            is ClearDialog -> {
                // Only the two permission dialogs are dismissed here; a dialog with any other tag
                // stays open.
                if (permissionDialog?.hasTag(TAG_CAMERA_PERMISSION_DIALOG) == true ||
                    permissionDialog?.hasTag(TAG_LOCATION_PERMISSION_DIALOG) == true
                ) {
                    UiUtils.dismissDialog(permissionDialog)
                }
            }
            else -> super.handleEvent(event)
        }
    }

    override fun onDialogCancelled(dialogTag: String?) {
        super.onDialogCancelled(dialogTag)
    }

    override fun onDialogClosed(dialogTag: String?) {
        super.onDialogClosed(dialogTag)
    }

    override fun onNeutralClick(dialogTag: String?) {
        super.onNeutralClick(dialogTag)
    }

    override fun onPositiveClick(dialogTag: String?) {
        // The positive button requests the permission that matches the tag. Other tags are
        // ignored.
        when (dialogTag) {
            TAG_CAMERA_PERMISSION_DIALOG -> viewModel.requestCameraPermission()
            TAG_LOCATION_PERMISSION_DIALOG -> viewModel.requestLocationPermission()
        }
    }

    override fun onTextInput(dialogTag: String?, text: String?) {
        super.onTextInput(dialogTag, text)
    }

    override fun render(viewState: ArTrackingViewState) {
        // The arrow is turned on every state, even when there is no location.
        arrow3DView.rotate(viewState.arrowRotationY)
        // With no driver location the car marker is hidden. Otherwise updateCarPosition shows and
        // places it.
        viewState.driverLocation?.let { driver -> updateCarPosition(driver, viewState.userLocation) }
            ?: run { binding.carPositionView.visibility = View.INVISIBLE }
        viewState.driverDistance?.let { d ->
            binding.carPositionView.setDistance(d)
        } ?: binding.carPositionView.clearDistance()
        // The camera follows the user at a fixed ZOOM, turned to the state's bearing, with a short
        // 150 ms animation.
        viewState.userLocation?.let { location ->
            map?.animateCamera(
                NewLatLngZoomBearing(
                    location,
                    ZOOM,
                    viewState.mapBearing,
                ),
                ANIMATION_DURATION_MILLIS,
            )
            if (myLocationMarker == null) {
                // Without a context the marker cannot be decoded, so this render skips creating it
                // and a later one will try again.
                val ctx = context ?: return@let
                myLocationMarker = map?.addMarker(
                    MapMarkerOptions(
                        BitmapFactory.decodeResource(ctx.resources, R.drawable.ic_my_location_marker),
                        location,
                        viewState.mapBearing,
                        Anchor2(0.5f, 0.5f),
                    ),
                )
            } else {
                // Later states only move the marker. Its rotation is handled by the camera change
                // listener in setupMap.
                map?.updateMarker(myLocationMarker ?: return, position = location)
            }
        }
    }

    private fun requestCameraProvider() {
        val ctx = context ?: return
        if (!providerRequested) {
            providerRequested = true
            val providerFuture = ProcessCameraProvider.getInstance(ctx)
            // The listener runs on the main thread, so the provider is stored and the camera bound
            // there.
            providerFuture.addListener({
                cameraProvider = providerFuture.get()
                bindCamera()
            }, ContextCompat.getMainExecutor(ctx))
        } else {
            // If the provider is still loading, bindCamera returns early because cameraProvider is
            // null, and the listener above binds once it is ready.
            bindCamera()
        }
    }

    /**
     * Any missing piece (map, projection, screen point or container polygon) returns before the
     * visibility changes, so the marker keeps its previous state.
     */
    private fun updateCarPosition(driverLocation: LatLng, userLocation: LatLng?) {
        val m = map ?: return
        val projection = m.getProjection() ?: return
        val carPoint = projection.toScreenLocation2(driverLocation) ?: return
        val bounds = binding.mapContainerParent.polygon ?: return
        binding.carPositionView.visibility = View.VISIBLE
        // Inside the polygon, the guidelines are set to the car's screen point shifted by the
        // container's own x/y in its parent.
        if (bounds.contains(carPoint)) {
            val left = binding.mapContainerParent.x + carPoint.x
            val top = binding.mapContainerParent.y + carPoint.y
            binding.carPositionViewVertical.setGuidelineBegin(left.toInt())
            binding.carPositionViewHorizontal.setGuidelineBegin(top.toInt())
        } else {
            // The car is outside the visible area: place the marker where the line
            // from the user (or the map center) to the car crosses the area's border
            val start = userLocation?.let { map?.getProjection()?.toScreenLocation2(it) }?.let { PointF(it) }
                ?: PointF(binding.mapContainerParent.width / 2f, binding.mapContainerParent.height / 2f)
            // Example: user at the center (200,300) and car at (200,900) below a border at y=600
            // gives an intersection at (200,600), where the marker is pinned.
            val end = PointF(carPoint)
            val line = Line(start, end)
            // If the line does not cross the polygon, the guidelines keep their last values while
            // the marker stays visible.
            bounds.intersect(line)?.let { intersect ->
                binding.carPositionViewVertical.setGuidelineBegin(
                    (binding.mapContainerParent.x + intersect.x).toInt(),
                )
                binding.carPositionViewHorizontal.setGuidelineBegin(
                    (binding.mapContainerParent.y + intersect.y).toInt(),
                )
            }
        }
    }

    private fun setupMap(map: MapController) {
        // The zoom limit is set one step above the follow zoom (ZOOM 18, so MAX_ZOOM 19).
        map.setInitialMaxZoom(MAX_ZOOM)
        map.setOnMarkerClickListener(ConsumeMarkerClickListener())
        map.setPadding(top = mapPadding)
        // After each camera move the user marker's rotation is reset to 0. Since the map turns to
        // the bearing, the marker then points the same way as the camera.
        map.setOnCameraChangeListener {
            myLocationMarker?.let {
                map.updateMarker(it, rotation = 0f)
            }
        }
        // Assigned last, so render and updateCarPosition only see a map that is fully configured.
        this.map = map
    }

    private fun bindCamera() {
        val ctx = context ?: return
        val provider = cameraProvider ?: return
        val size = DisplayUtils.getScreenSize(ctx)
        val aspect = chooseAspectRatio(size.x, size.y)
        // If the preview view is not attached to a display yet, it falls back to the natural
        // orientation.
        val rotation = binding.cameraPreview.display?.rotation ?: Surface.ROTATION_0
        val selector = CameraSelector.Builder()
            .requireLensFacing(CameraSelector.LENS_FACING_BACK)
            .build()
        preview = Preview.Builder()
            .setTargetAspectRatio(aspect)
            .setTargetRotation(rotation)
            .build()
        // Unbinding everything first means repeated calls leave just one back-camera preview
        // bound.
        provider.unbindAll()
        try {
            // The binding follows this fragment's lifecycle, so CameraX stops and restarts the
            // camera with it. A failure is only logged, and the preview stays blank.
            camera = provider.bindToLifecycle(this, selector, preview)
            // The surface provider is attached only after binding succeeds.
            preview?.setSurfaceProvider(binding.cameraPreview.surfaceProvider)
        } catch (e: Exception) {
            logger.verbose("TeldeZo", "camera bind failed: ${e.message}")
        }
    }

    private fun chooseAspectRatio(width: Int, height: Int): Int {
        // The long side is divided by the short side, so orientation does not matter. For
        // 1080×2340 the ratio is about 2.17, which is 0.39 from 16:9 and 0.83 from 4:3, so 16:9 is
        // chosen. A tie goes to 4:3.
        val previewRatio = maxOf(width, height) / minOf(width, height).toDouble()
        return if (abs(previewRatio - RATIO_4_3) <= abs(previewRatio - RATIO_16_9)) {
            AspectRatio.RATIO_4_3
        } else {
            AspectRatio.RATIO_16_9
        }
    }

    companion object {
        private const val TAG_CAMERA_PERMISSION_DIALOG = "tag_camera_persmission"
        private const val TAG_LOCATION_PERMISSION_DIALOG = "tag_location_persmission"
        /**
         * Converted to pixels once, when the companion object is first loaded.
         */
        private val LOGO_PADDING_TOP = DisplayUtils.dpToPx(40f)
        private val LOGO_PADDING_VERTICAL = DisplayUtils.dpToPx(12f)
        private const val ANIMATION_DURATION_MILLIS = 150
        private const val ZOOM = 18f
        private const val MAX_ZOOM = ZOOM + 1f
        private const val RATIO_4_3 = 4.0 / 3
        private const val RATIO_16_9 = 16.0 / 9
        fun newInstance(): ArTrackingFragment {
            return ArTrackingFragment()
        }
    }

    private class ConsumeMarkerClickListener : MarkerClickListener {
        /**
         * Every marker tap is reported as handled, so taps on markers do nothing further.
         */
        override fun onMarkerClick(mapPositioned: MapPositioned) = true
    }

    inner class ViewModelFactory : ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // Returns the injected instance whatever modelClass is asked for, so it only suits
            // ArTrackingViewModel.
            return viewModelProvider.get() as T
        }
    }
}
