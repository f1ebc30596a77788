/*
 * Shows a full-screen bottom sheet that lays a 3D direction arrow and a car position indicator
 * over a live back-camera preview, above a map centred on the user that cannot be touched. The
 * view model pushes ArTrackingViewState into render, which rotates the arrow, moves the map camera
 * and user marker, and places the car indicator. That indicator sits at the car's screen point, or
 * where the line toward the car crosses the map container's polygon. Events in handleEvent open or
 * close permission dialogs, and their button clicks come back through the
 * InfoDialogFragment.Listener callbacks to the view model. The map controller arrives
 * asynchronously, so every use of it goes through the nullable map field.
 */
package teldezo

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
import app.binding.BsArTrackingBinding
import utils.DialogUtils
import app.core.resources.ResourceProvider
import app.core.resources.ScreenUtils
import app.core.ui.BaseDialogBottomSheet
import app.core.ui.ViewEvent
import app.graphics.Anchor2
import app.map.base.MapController
import ui.map.listener.OnMarkerClickListener
import ui.map.listener.OnMapLoadedListener
import app.map2.MapCameraPosition
import app.map2.MapLogoParams
import app.map2.MapMarker
import app.map2.MapMarkerOptions
import app.map2.MapViewOptions
import app.map2.NewLatLngZoomBearing
import app.ui.theme.ThemeAttrs
import arrow3d.Arrow3DView
import colors.ArrowColor
import com.zennomex.R
import com.zennomex.presentation.main.MainActivity
import com.zennomex.presentation.main.mainfragment.teldezo.ArTrackingViewModel
import dialog.InfoDialogFragment
import dialog.SheetDialog
import geometry.Line
import dagger.internal.Provider
import logging.Logger
import map.ContextAttachable
import map.factory.MapServices
import map.factory.MapView2
import tgf.core.common.map.LatLng
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import javax.inject.Inject
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

/**
 * Full-screen sheet for AR tracking; it also implements the dialog listener so permission dialog
 * buttons report back here by tag.
 */
class ArTrackingFragment :
    BaseDialogBottomSheet<ArTrackingViewState>(),
    InfoDialogFragment.Listener
{

    @Inject
    lateinit var viewModelProvider: Provider<ArTrackingViewModel>

    @Inject
    lateinit var resourceUtils: ResourceProvider
    @Inject
    lateinit var mapInitializer: ContextAttachable
    @Inject
    lateinit var logger: Logger

    // view model instances come from the injected provider
    override val viewModel by viewModels<ArTrackingViewModel> {
        object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T =
                viewModelProvider.get() as T
        }
    }

    private lateinit var binding: BsArTrackingBinding
    private lateinit var mapView: MapView2
    private var map: MapController? = null
    private lateinit var arrow3DView: Arrow3DView

    private var camera: Camera? = null
    private var preview: Preview? = null
    private var cameraProvider: ProcessCameraProvider? = null
    private lateinit var executor: ExecutorService
    // Set once the camera provider has been requested, so later calls to requestCamera go straight
    // to bindCamera.
    private var cameraBindRequested: Boolean = false
    // Top map padding in pixels. It is computed from the map view height, which may be known
    // before the controller exists, so setupMap reapplies it.
    private var mapPadding: Int = 0
    private var permissionDialog: InfoDialogFragment? = null
    // Marker for the user's own position, created on the first render with a user location and
    // cleared with the view so a new map gets a new marker.
    private var carMarker: MapMarker? = null

    // Hooks every attached InfoDialogFragment child to this listener, including dialogs the child
    // fragment manager restores after recreation, so their clicks still reach onPositiveClick and
    // onNegativeClick.
    override fun onAttachFragment(childFragment: Fragment) {
        super.onAttachFragment(childFragment)
        if (childFragment is InfoDialogFragment) {
            childFragment.setListener(this)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (requireActivity() as MainActivity).mainScreenComponent.inject(this)
        // Injection has to happen before any injected field is read; attaching the context here
        // puts it ahead of the MapView2 built in onViewCreated.
        mapInitializer.attachContext(requireContext())
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return SheetDialog.Builder()
            .setFullscreen(true)
            .build(requireContext())
            .apply {
                // Back press first notifies the base class through onBackPressed, then dismisses
                // the sheet.
                setOnBackPressed {
                    onBackPressed()
                    dismissSheet()
                }
            }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        binding = BsArTrackingBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        executor = Executors.newSingleThreadExecutor()

        binding.cameraPreview.keepScreenOn = true
        // COMPATIBLE mode makes the preview use a TextureView, which composes with sibling views
        // like any ordinary view.
        binding.cameraPreview.implementationMode = PreviewView.ImplementationMode.COMPATIBLE

        arrow3DView = Arrow3DView(view.context, ArrowColor(123, 45, 245, 255))
        binding.arrowContainer.addView(
            arrow3DView,
            FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
        )
        // Raises the arrow container above siblings with lower elevation so the arrow draws over
        // the preview and map.
        ViewCompat.setElevation(binding.arrowContainer, 20f)

        mapView = MapView2(
            requireContext(),
            MapViewOptions(
                MapCameraPosition(viewModel.getCurrentLocation(), defaultZoom),
                MapServices.findVersion(view.context),
                (context as? ContextThemeWrapper)?.let(ThemeAttrs::getRippleThemeAttr)
            )
        )
        mapView.setMapZoomCentered(true)
        mapView.setMapLogoParams(
            MapLogoParams(
                Gravity.END or Gravity.BOTTOM,
                logoMargin,
                logoSize,
                logoMargin
            )
        )
        mapView.visibility = View.VISIBLE
        // The map ignores touches; its camera moves only from render.
        mapView.setMapTouchable(false)
        // If the view is already laid out its height is usable now; otherwise a one-shot layout
        // listener waits for it. The padding is 40% of the height, truncated, so a height of 1000
        // px gives a padding of 400.
        if (mapView.isLaidOut && !mapView.isLayoutRequested) {
            if (mapView.height > 0) {
                mapPadding = (mapView.height * 0.4).toInt()
                map?.setPaddings(paddingTop = mapPadding)
            }
        } else {
            mapView.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(
                    view: View,
                    left: Int,
                    top: Int,
                    right: Int,
                    bottom: Int,
                    oldLeft: Int,
                    oldTop: Int,
                    oldRight: Int,
                    oldBottom: Int
                ) {
                    // Removed on the first call so later layout passes do not recompute the
                    // padding.
                    view.removeOnLayoutChangeListener(this)
                    if (mapView.height > 0) {
                        mapPadding = (mapView.height * 0.4).toInt()
                        map?.setPaddings(paddingTop = mapPadding)
                    }
                }
            })
        }
        // Index 0 puts the map beneath any other children of mapContainer.
        binding.mapContainer.addView(mapView, 0, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        mapView.onCreate(savedInstanceState)
        mapView.getMapAsync { setupMap(it) }

        activity?.let {
            // Passing the lifecycle lets the view model tie the compass sensor to this fragment's
            // lifecycle.
            viewModel.startCompassSensor(it, lifecycle)
        }

        // The provider is requested once per fragment instance; a recreated view binds the camera
        // again.
        requestCamera()
    }

    // Clearing map and carMarker makes render skip map work until setupMap runs for a new view,
    // and forces a fresh marker on the new map.
    override fun onDestroyView() {
        map?.onDestroy()
        map = null
        carMarker = null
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
        map?.onStart()
        // Paired with unsubscribePermissions in onStop, so permission updates are only observed
        // while started.
        viewModel.subscribePermissions()
    }

    override fun onStop() {
        super.onStop()
        mapView.onStop()
        map?.onStop()
        viewModel.unsubscribePermissions()
    }

    override fun render(viewState: ArTrackingViewState) {
        // The arrow rotation is applied on every state, even when locations are missing.
        arrow3DView.setArrowRotation(viewState.arrowRotationY)
        viewState.driverLocation?.let {
            updateCarPosition(it, viewState.userLocation)
        } ?: run { binding.carPositionView.visibility = View.INVISIBLE }
        if (viewState.driverDistance != null) {
            binding.carPositionView.setDistance(viewState.driverDistance)
        } else {
            binding.carPositionView.hideDistance()
        }
        viewState.userLocation?.let {
            // The camera follows the user at defaultZoom with the state's bearing; 150 is the
            // duration argument passed to animateCamera.
            map?.animateCamera(NewLatLngZoomBearing(it, defaultZoom, viewState.mapBearing), 150)
            val marker = carMarker
            if (marker == null) {
                // Returning here leaves render, since let is inline; nothing follows in render, so
                // only the marker creation is skipped.
                val context = context ?: return
                carMarker = map?.addMarker(
                    MapMarkerOptions(
                        BitmapFactory.decodeResource(context.resources, R.drawable.ic_my_point),
                        it, viewState.mapBearing, Anchor2(0.5f, 0.5f)
                    )
                )
            } else {
                // Only the position is updated here; the rotation is handled by the camera move
                // listener set in setupMap.
                map?.updateMarkerParameters(marker, newPosition = it)
            }
        }
    }

    override fun handleEvent(event: ViewEvent) {
        when (event) {
            is ArTrackingSearchState -> {
                logger.log("TeldeZo", "ui showCameraDialog")
                // Any previous permission dialog is dismissed before a new one is built, so
                // permissionDialog holds at most one live dialog.
                DialogUtils.dismissFragmentDialog(permissionDialog)
                permissionDialog = InfoDialogFragment.Builder()
                    .setTitle(resourceUtils.getString(R.string.ar_tracking_permission_camera_title))
                    .setDescription(resourceUtils.getString(R.string.ar_tracking_permission_camera_text))
                    .setPositiveButtonText(resourceUtils.getString(R.string.actions_allow))
                    .setNegativeButtonText(resourceUtils.getString(R.string.common_back))
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setAnimationStyle(R.style.DialogFadeAnimationStyle)
                    .build() as InfoDialogFragment?
                permissionDialog?.showSafely(childFragmentManager, Dialogs.TAG_CAMERA_PERMISSION)
            }
            is ArTrackingReadyState -> {
                logger.log("TeldeZo", "ui showLocationDialog")
                DialogUtils.dismissFragmentDialog(permissionDialog)
                permissionDialog = InfoDialogFragment.Builder()
                    .setTitle(resourceUtils.getString(R.string.ar_tracking_permission_location_title))
                    .setDescription(resourceUtils.getString(R.string.ar_tracking_permission_location_text))
                    .setPositiveButtonText(resourceUtils.getString(R.string.actions_allow))
                    .setNegativeButtonText(resourceUtils.getString(R.string.common_back))
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setAnimationStyle(R.style.DialogFadeAnimationStyle)
                    .build() as InfoDialogFragment?
                permissionDialog?.showSafely(childFragmentManager, Dialogs.TAG_LOCATION_PERMISSION)
            }
            is ArTrackingIdleState -> {
                // Only a dialog tagged as a camera or location permission dialog is closed; a null
                // dialog or any other tag is left alone.
                if (permissionDialog?.isDialogTag(Dialogs.TAG_CAMERA_PERMISSION) == true ||
                    permissionDialog?.isDialogTag(Dialogs.TAG_LOCATION_PERMISSION) == true) {
                    DialogUtils.dismissFragmentDialog(permissionDialog)
                }
            }
            else -> super.handleEvent(event)
        }
    }

    // The tag tells which permission dialog was answered; a null or unknown tag does nothing.
    override fun onPositiveClick(tag: String?) {
        if (tag == Dialogs.TAG_CAMERA_PERMISSION) {
            viewModel.requestCameraPermission()
        } else if (tag == Dialogs.TAG_LOCATION_PERMISSION) {
            viewModel.requestLocationPermission()
        }
    }

    // Declining camera goes back, while declining location closes; both are decided by the view
    // model.
    override fun onNegativeClick(tag: String?) {
        if (tag == Dialogs.TAG_CAMERA_PERMISSION) {
            viewModel.onBackPressed()
        } else if (tag == Dialogs.TAG_LOCATION_PERMISSION) {
            viewModel.onCloseClicked()
        }
    }

    private class MarkerFilter : OnMarkerClickListener {
        /**
         * Answers true for every marker click.
         */
        override fun onMarkerClick(marker: MapMarker): Boolean = true
    }

    private fun setupMap(controller: MapController) {
        // Caps the starting zoom at 19, one step above defaultZoom.
        controller.setInitialMaxZoom(19f)
        controller.setOnMarkerClickListener(MarkerFilter())
        // Applies padding measured before the controller arrived; it stays 0 if layout has not yet
        // given the map a height.
        controller.setPaddings(paddingTop = mapPadding)
        // Every camera move resets the marker held in carMarker to rotation 0.
        controller.setOnCameraMoveListener(object : OnMapLoadedListener {
            override fun onMapLoaded() {
                carMarker?.let {
                    controller.updateMarkerParameters(it, newRotation = 0f)
                }
            }
        })
        // Stored last, so render and updateCarPosition see the controller only after it is
        // configured.
        map = controller
    }

    // Needs the controller, a projection, the car's screen point and the container polygon; if any
    // is missing it returns early and leaves the indicator's visibility as it was.
    private fun updateCarPosition(carLocation: LatLng, userLocation: LatLng?) {
        val map = map ?: return

        val projection = map.getProjection() ?: return
        val carPoint = projection.toScreenLocation2(carLocation) ?: return

        val polyline = binding.mapContainerParent.polygon ?: return

        binding.carPositionView.visibility = View.VISIBLE

        if (polyline.contains(carPoint)) {
            // Guideline offsets add the container's position to map-relative screen coordinates,
            // so the indicator sits right on the car.
            binding.carPositionViewVertical.setGuidelineBegin((binding.mapContainerParent.x + carPoint.x).toInt())
            binding.carPositionViewHorizontal.setGuidelineBegin((binding.mapContainerParent.y + carPoint.y).toInt())
        } else {
            val userPoint = userLocation?.let { this.map?.getProjection()?.toScreenLocation2(it) }

            // start of the line: the user's screen point, or the map center when it is unknown
            val from = userPoint?.let { PointF(it) }
                ?: PointF(binding.mapContainerParent.width / 2F, binding.mapContainerParent.height / 2F)

            // end of the line: the car's screen point
            val to = PointF(carPoint)

            // When the car is off the polygon, the indicator is pinned where the line toward the
            // car crosses the polygon edge. With no crossing the guidelines keep their last
            // position, though the indicator stays visible.
            val midPoint = polyline.intersect(Line(from, to))
            if (midPoint != null) {
                binding.carPositionViewVertical.setGuidelineBegin((binding.mapContainerParent.x + midPoint.x).toInt())
                binding.carPositionViewHorizontal.setGuidelineBegin((binding.mapContainerParent.y + midPoint.y).toInt())
            }
        }
    }

    private fun chooseAspectRatio(width: Int, height: Int): Int {
        // Picks the ratio nearest the screen's long-to-short ratio, with ties going to 4:3. For
        // 1080x2340 the ratio is 2.167, which is 0.833 from 4:3 and 0.389 from 16:9, so 16:9 wins.
        // A single zero side gives Infinity, so 4:3; both zero give NaN, so 16:9.
        return if (abs(max(width, height).toDouble() / min(width, height) - 4.0 / 3) <= abs(max(
                width,
                height
            ).toDouble() / min(width, height) - 16.0 / 9)
        ) AspectRatio.RATIO_4_3 else AspectRatio.RATIO_16_9
    }

    private fun requestCamera() {
        val context = context ?: return
        if (!cameraBindRequested) {
            cameraBindRequested = true
            val providerFuture =
                ProcessCameraProvider.getInstance(context)
            // The listener runs on the main executor, so bindCamera can touch views; get does not
            // block here because the future has already completed.
            providerFuture.addListener({
                cameraProvider = providerFuture.get()
                bindCamera()
            }, ContextCompat.getMainExecutor(context))
        } else {
            bindCamera()
        }
    }

    private fun bindCamera() {
        val context = context ?: return
        // Returns quietly until the provider future has delivered an instance.
        val cameraProvider = cameraProvider ?: return
        val screenShortSize = ScreenUtils.getScreenSize(context)
        val screenAspectRatio =
            chooseAspectRatio(screenShortSize.x, screenShortSize.y)

        // Before the preview is attached to a window it has no display, so rotation falls back to
        // ROTATION_0.
        val rotation: Int = binding.cameraPreview.display?.rotation ?: Surface.ROTATION_0

        val cameraSelector: CameraSelector =
            CameraSelector.Builder().requireLensFacing(CameraSelector.LENS_FACING_BACK).build()

        val previewUseCase: Preview =
            Preview.Builder()
                .setTargetAspectRatio(screenAspectRatio)
                .setTargetRotation(rotation)
                .build()
        this.preview = previewUseCase

        cameraProvider.run {
            // Unbinding first clears use cases from a previous view, so a recreated view can bind
            // again.
            unbindAll()
            try {
                // The camera is bound to the fragment's own lifecycle, not the view's. The surface
                // provider is set only after binding succeeds.
                camera =
                    bindToLifecycle(this@ArTrackingFragment, cameraSelector, previewUseCase)
                previewUseCase.setSurfaceProvider(binding.cameraPreview.surfaceProvider)
            } catch (e: Exception) {
                // A failed bind is only logged; the preview stays blank and camera keeps its
                // previous value.
                logger.log("TeldeZo", "camera bind failed: ${e.message}")
            }
        }
    }

    private object Dialogs {
        /**
         * Tag values are only compared for equality with the tag a click reports.
         */
        const val TAG_CAMERA_PERMISSION = "tag_camera_persmission"
        const val TAG_LOCATION_PERMISSION = "tag_location_persmission"
    }

    companion object {
        /**
         * Converted to pixels once, when the companion object is initialised.
         */
        private val logoSize = ScreenUtils.dpToPx(40f)
        private val logoMargin = ScreenUtils.dpToPx(12f)

        private const val defaultZoom = 18f

        fun newInstance(): ArTrackingFragment {
            return ArTrackingFragment()
        }
    }
}
