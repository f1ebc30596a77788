package ru.alneria.sdk.androidauto

import android.graphics.Rect
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.util.Size
import android.view.Surface
import androidx.car.app.AppManager
import androidx.car.app.Session
import androidx.car.app.SurfaceCallback
import androidx.car.app.SurfaceContainer
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import ru.alneria.sdk.DGis
import ru.alneria.sdk.map.AttributeValue
import ru.alneria.sdk.map.Map
import ru.alneria.sdk.map.MapOptions
import ru.alneria.sdk.map.MapTheme
import ru.alneria.sdk.map.setAttribute

/**
 * Subclasses override the open hooks below; mapOptions is used only when no map exists yet.
 */
abstract class AndroidAutoMapSession(private val mapOptions: MapOptions) : Session() {

    /**
     * Channel subscriptions made in onMapReadyCallback; releaseMap closes them before the map is
     * destroyed.
     */
    private var mapAutoCloseables: List<AutoCloseable> = emptyList()

    private val scope: CoroutineScope = CoroutineScope(
        SupervisorJob() + Dispatchers.Main + CoroutineExceptionHandler { _, throwable ->
            Log.e("AndroidAutoMapSession", throwable.localizedMessage, throwable)
        }
    )

    /**
     * Assigned in onCreate, so calling setCopyrightPosition earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var copyright: Copyright

    /**
     * Handle returned by createAndInitMap; releaseMap closes it whether or not the map became
     * ready.
     */
    private var createMapAutoCloseable: AutoCloseable? = null
    private var mapContainer: MapContainer? = null

    /**
     * Input 0 of the renderer, which receives the map; userSurface is input 1, which the subclass
     * draws on.
     */
    private var mapSurface: Surface? = null
    private var surfaceContainer: SurfaceContainer? = null
    private var userSurface: Surface? = null

    private var renderer: GLESRenderer? = null

    open fun onSurfaceAvailable(surface: Surface, width: Int, height: Int) = Unit
    open fun onSurfaceStableAreaChanged(stableArea: Rect) = Unit
    open fun onSurfaceVisibleAreaChanged(visibleArea: Rect) = Unit
    open fun onSurfaceClicked(x: Float, y: Float) = Unit
    open fun onSurfaceDestroyed(surface: Surface) = Unit

    open fun onMapReady(map: Map) = Unit
    open fun onMapReadyException(exception: Exception) = Unit

    /**
     * Does nothing until a map is ready, and the theme is not stored, so it is not applied to a
     * map created later.
     */
    fun setTheme(theme: MapTheme) {
        mapContainer?.map?.setAttribute("theme", AttributeValue(theme.name))
    }

    fun setCopyrightPosition(position: CopyrightPosition) {
        copyright.position = position
    }

    private val lifecycleObserver = object : DefaultLifecycleObserver {
        override fun onCreate(owner: LifecycleOwner) {
            super.onCreate(owner)

            val copyright = Copyright(carContext)

            // Both collectors read both current values, so a change to either the bitmap or the
            // position redraws with the latest pair.
            scope.launch {
                copyright.copyrightBitmap.collect {
                    checkMainThread()

                    val session = this@AndroidAutoMapSession
                    renderer?.setCopyright(session.copyright.copyrightBitmap.value, session.copyright.rendererPosition.value)
                }
            }
            scope.launch {
                copyright.rendererPosition.collect {
                    checkMainThread()

                    val session = this@AndroidAutoMapSession
                    renderer?.setCopyright(session.copyright.copyrightBitmap.value, session.copyright.rendererPosition.value)
                }
            }
            this@AndroidAutoMapSession.copyright = copyright

            carContext.getCarService(AppManager::class.java).apply {
                setSurfaceCallback(surfaceCallback)
            }
        }

        override fun onStart(owner: LifecycleOwner) {
            super.onStart(owner)

            checkMainThread()

            // Shows a map that was created while the session was stopped, and handles later
            // restarts.
            mapContainer?.let { setMapVisible(it) }
        }

        override fun onStop(owner: LifecycleOwner) {
            super.onStop(owner)
            checkMainThread()

            // The map is only hidden, not destroyed, so onStart can show it again.
            mapContainer?.let { setMapHidden(it) }
        }

        override fun onDestroy(owner: LifecycleOwner) {
            super.onDestroy(owner)

            checkMainThread()

            // Surfaces are released before the map, so destroyMapSurface still finds the map
            // container.
            releaseSurfacesAndRenderer()
            releaseMap()

            scope.cancel()
        }
    }

    private fun releaseMap() {
        createMapAutoCloseable?.close()
        createMapAutoCloseable = null

        // The channel connections are closed before the references to them are released.
        mapAutoCloseables.forEach { it.close() }
        mapAutoCloseables = emptyList()

        mapContainer?.let { destroyMap(it) }
        mapContainer = null
    }

    private fun releaseSurfacesAndRenderer() {
        // The render thread is joined first so it no longer draws while the surfaces below are
        // released.
        renderer?.releaseAndJoinRenderThread()
        renderer = null

        // The subclass is notified while its surface is still valid and before it is released.
        userSurface?.let { onSurfaceDestroyed(it) }
        userSurface?.release()
        userSurface = null

        mapContainer?.let { destroyMapSurface(it) }

        mapSurface?.release()
        mapSurface = null

        surfaceContainer?.surface?.release()
        surfaceContainer = null
    }

    private val surfaceCallback = object : SurfaceCallback {
        override fun onSurfaceAvailable(container: SurfaceContainer) {
            checkMainThread()

            // A repeated container or one without a surface is ignored; any other container
            // replaces the old one after a full release.
            if (surfaceContainer == container || container.surface == null) return

            releaseSurfacesAndRenderer()

            surfaceContainer = container

            copyright.setScreenSize(Size(container.width, container.height))

            // inputsCount 2 must match the check in onInputSurfacesReady, and the main-looper
            // handler keeps the renderer callbacks on the main thread.
            renderer = GLESRenderer(
                inputsCount = 2,
                outputSurface = container.surface!!,
                outputSize = Size(container.width, container.height),
                callback = rendererCallback,
                handler = Handler(Looper.getMainLooper())
            ).apply {
                setCopyright(copyright.copyrightBitmap.value, copyright.rendererPosition.value)
            }
        }

        override fun onSurfaceDestroyed(container: SurfaceContainer) {
            checkMainThread()

            releaseSurfacesAndRenderer()
        }

        override fun onVisibleAreaChanged(visibleArea: Rect) {
            onSurfaceVisibleAreaChanged(visibleArea)
        }

        override fun onStableAreaChanged(stableArea: Rect) {
            onSurfaceStableAreaChanged(stableArea)
        }

        override fun onScroll(distanceX: Float, distanceY: Float) {
            checkMainThread()

            mapContainer?.map?.let { scrollMap(it, distanceX, distanceY) }
        }

        override fun onScale(focusX: Float, focusY: Float, scaleFactor: Float) {
            checkMainThread()

            // A zero or negative scale factor is dropped before it reaches scaleMap.
            if (scaleFactor <= 0) return

            mapContainer?.map?.let { scaleMap(it, focusX, focusY, scaleFactor) }
        }

        override fun onClick(x: Float, y: Float) {
            checkMainThread()

            // Clicks that arrive before a map is ready are dropped.
            if (mapContainer == null) return

            onSurfaceClicked(x, y)
        }
    }

    private val rendererCallback = object : GLESRenderer.Callback {
        // Render errors are discarded without being reported to onMapReadyException.
        override fun onRenderException(exception: Exception) = Unit
        override fun onInputSurfacesReady(surfaces: List<Surface>) {
            checkMainThread()

            check(surfaces.size == 2)

            mapSurface = surfaces[0]
            userSurface = surfaces[1]

            // Both inputs take the car surface size; a container of 800x480 gives the user an
            // 800x480 surface and the map an 800x480 container with the same dpi.
            onSurfaceAvailable(userSurface!!, surfaceContainer!!.width, surfaceContainer!!.height)

            val mapSurfaceContainer = SurfaceContainer(mapSurface, surfaceContainer!!.width, surfaceContainer!!.height, surfaceContainer!!.dpi)

            try {
                // The first surface creates the map; a later surface, after the car surface was
                // destroyed and recreated, reuses the existing map.
                if (mapContainer == null) {
                    createMapAutoCloseable = createAndInitMap(
                        DGis.context(),
                        mapOptions,
                        mapSurfaceContainer,
                        onMapReadyCallback,
                        onMapErrorCallback
                    )
                } else {
                    setMapSurface(mapContainer!!, mapSurfaceContainer)
                }
            } catch (e: Exception) {
                onMapReadyException(e)
            }
        }

        override fun onInputSurfacesReadyException(exception: Exception) {
            checkMainThread()

            onMapReadyException(exception)
        }

    }
    private val onMapReadyCallback: (MapContainer) -> Unit = { container: MapContainer ->
        checkMainThread()

        try {
            // If the car surface was destroyed while the map was being created, the map's surface
            // is detached at once.
            if (mapSurface == null) {
                destroyMapSurface(container)
            }

            // When the session is not yet started, onStart shows the map later.
            if (lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
                setMapVisible(container)
            }

            mapContainer = container

            mapAutoCloseables = listOf(
                container.map.hideCopyrightChannel.connect {
                    copyright.visible = !it
                },
                container.map.productTypeChannel.connect {
                    copyright.productType = it
                },
            )

            onMapReady(container.map)
        } catch (e: Exception) {
            onMapReadyException(e)
        }
    }

    private val onMapErrorCallback = { e: Exception ->
        checkMainThread()
        onMapReadyException(e)
    }

    // Registered last, once every callback above has been initialized.
    init {
        lifecycle.addObserver(lifecycleObserver)
    }

    private fun checkMainThread() {
        // Every state change in this class goes through here, so the fields above are never
        // guarded by locks.
        check(Looper.myLooper() == Looper.getMainLooper()) {
            "This code must run on the main thread."
        }
    }
}
