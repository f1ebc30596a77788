/*
 * Wraps a custom SDK map view as a MapView2 and hands out a DgisMapAdapter once the SDK map is
 * available. The view is built from optional options and registered as an observer of the host
 * context's lifecycle. It requests its map right away if already attached to a window, or else on
 * first attachment. Callers go through whenReady or whenMapReady: the callback runs at once when
 * the adapter exists, or waits in pendingCallbacks until the map callback drains the queue. Every
 * lifecycle override except onDestroy is empty.
 */
package app.map.view

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.lifecycle.LifecycleOwner
import app.alneria.map.CustomDgisMapViewOptions
import app.alneria.map.toCameraPosition
import app.alneria.map.toMapRenderMode
import app.location2.LocationProvider
import app.map.base.MapController
import app.map.base.MapView2
import app.map2.MapLogoParams
import app.map2.MapRendererType
import app.map2.MapViewOptions
import logging.Logger
import map.MapMotionEventListener
import map.MapType
import map.dgis.adapter.MapStyleMeta
import ru.alneria.sdk.positioning.LocationSource
import tgf.map.dgis.CustomDgisMapView
import java.util.Collections

internal class MapViewWrapper(
    context: Context,
    renderMode: MapRendererType,
    options: MapViewOptions?,
    private val locationProvider: LocationProvider?,
    private val locationSource: LocationSource?,
    ) : MapView2 {
    /**
     * Guarded by its own monitor in whenReady and in the map callback, so a callback queued just
     * before the map arrives is either run by the drain or runs directly once map is set.
     */
    private val pendingCallbacks = Collections.synchronizedList<PendingMapCallback>(ArrayList())
    private val mapView = if (options != null) {
        // A style that fails to load is logged and replaced by null, so the view is still created,
        // just without a custom style.
        val customMapStyle = options.styleResId?.let { styleResId ->
            try {
                MapStyleMeta.loadFromRawResource(context, styleResId)
            } catch (e: Exception)  {
                Logger.logError(e)
                null
            }
        }
        CustomDgisMapView(context, CustomDgisMapViewOptions(renderMode.toMapRenderMode(), options.cameraPosition.toCameraPosition(), customMapStyle))
    } else {
        CustomDgisMapView(context)
    }
    private var map: MapController? = null

    init {
        // Throws IllegalArgumentException unless the context is a LifecycleOwner; otherwise the
        // view is added as an observer of that lifecycle.
        if (context is LifecycleOwner) {
            context.lifecycle.addObserver(mapView)
        } else {
            throw IllegalArgumentException("Context is not LifecycleOwner")
        }
        // The map is requested only once the view is attached to a window; if it is already
        // attached, the request happens right away.
        if (mapView.isAttachedToWindow) {
            mapView.getMapAsync { newMap ->
                val newAdapter = DgisMapAdapter(mapView,newMap,locationProvider,locationSource)
                mapView.setMapTapCallback(newAdapter)
                mapView.setMapLongTapCallback(newAdapter)
                mapView.setMapDragCallback(newAdapter)
                map = newAdapter
                synchronized(pendingCallbacks) {
                    pendingCallbacks.forEach {
                        it.callback(newAdapter)
                    }
                    pendingCallbacks.clear()
                }
            }
        } else {
            mapView.addOnAttachStateChangeListener(
                object : View.OnAttachStateChangeListener {
                    override fun onViewAttachedToWindow(view: View) {
                        // The listener removes itself first, so a later detach and reattach does
                        // not request the map a second time.
                        mapView.removeOnAttachStateChangeListener(this)
                        mapView.getMapAsync { newMap ->
                            val newAdapter = DgisMapAdapter(mapView,newMap,locationProvider,locationSource)
                            mapView.setMapTapCallback(newAdapter)
                            mapView.setMapLongTapCallback(newAdapter)
                            mapView.setMapDragCallback(newAdapter)
                            map = newAdapter
                            synchronized(pendingCallbacks) {
                                pendingCallbacks.forEach {
                                    it.callback(newAdapter)
                                }
                                pendingCallbacks.clear()
                            }
                        }
                    }

                    override fun onViewDetachedFromWindow(view: View) {
                    }

                },
            )
        }

    }

    override val mapType: MapType
        get() {
            return MapType._2Gis
        }

    override val view: View
        get() = mapView

    override fun onCreate(savedInstanceState: Bundle?) {

    }

    override fun onStart() {

    }

    override fun onResume() {

    }

    override fun onPause() {

    }

    override fun onStop() {

    }

    override fun onDestroy() {
        // Releases the adapter's managers through its onDestroy. Does nothing if the map never
        // arrived.
        map?.onDestroy()
    }

    override fun onSaveInstanceState(outState: Bundle) {

    }

    override fun onLowMemory() {

    }

    override fun whenMapReady(callback: (MapController) -> Unit) {
        whenReady(callback,null)
    }

    /**
     * Once the map is set, the callback runs at once and the tag is unused. Before that, a
     * non-null tag replaces any queued callback with the same tag, so repeated calls with one tag
     * keep only the latest, while untagged callbacks accumulate.
     */
    fun whenReady(callback: (MapController) -> Unit,tag: String?) {
        map?.let(callback) ?: run {
            synchronized(pendingCallbacks) {
                // Checked again under the lock because the map callback may have set map and
                // drained the queue between the first check and taking the lock.
                map?.let { callback(it); return }
                if (tag != null) {
                    pendingCallbacks.removeAll { it.matchesTag(tag) }
                }
                PendingMapCallback(callback, tag).also(pendingCallbacks::add)
            }
        }
    }

    private fun MapViewWrapper.PendingMapCallback.matchesTag(tag: String): Boolean {
        return this.tag == tag
    }

    private class PendingMapCallback(
        val callback: (MapController) -> Unit,
        val tag: String?,
    )

    override fun setMapMotionEventListener(listener: MapMotionEventListener) {
        mapView.setMapMotionEventListener(listener)
    }

    override fun setMapLogoParams(params: MapLogoParams) {
        mapView.setMapLogoParams(params)
    }

    override fun setMapTouchable(touchable: Boolean) {
        mapView.setMapTouchable(touchable)
    }

    override fun setMapZoomCentered(isZoomCentered: Boolean) {
        mapView.setMapZoomCentered(isZoomCentered)

    }

}
