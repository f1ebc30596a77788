/*
 * Builds the SDK map view, attaches it to the host lifecycle and exposes it through MapViewApi
 * once the SDK map is ready. Construction asks for the map asynchronously, right away if the view
 * is already attached to a window, otherwise on its first attach. When the map arrives, a DgisMap
 * controller is created, registered for taps, long taps and drags, and published in map, and the
 * queued callbacks are then run and cleared. whenMapReady and enqueueMapCallback run a callback at
 * once if the controller exists, or queue it otherwise.
 */
package app.map.dgis

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.lifecycle.LifecycleOwner
import android.view.MotionEvent
import app.alneria.map.CustomDgisMapViewOptions
import app.resources3.toCameraPosition
import app.resources3.toSdkRenderMode
import map.MapMotionEventListener
import location4.LocationProvider
import logging.Logger2
import mapcore.MapController
import mapcore.MapViewApi
import map.view.MapEventListener
import map.view.MapProvider
import app.map.model.MapLogoParams
import app.map.model.MapViewOptions
import app.map.model.RenderSurfaceType
import ru.alneria.sdk.positioning.LocationSource
import map.dgis.adapter.MapStyleMeta
import tgf.map.dgis.CustomDgisMapView
import java.util.Collections

class DgisMapView(
    context: Context,
    renderMode: RenderSurfaceType,
    options: MapViewOptions?,
    private val locationProvider: LocationProvider?,
    private val locationSource: LocationSource?,
): MapViewApi {

    /**
     * Volatile so that the unlocked read in enqueueMapCallback sees a controller published by the
     * ready callback.
     */
    @Volatile
    private var map: MapController? = null
    private val mapView: CustomDgisMapView
    /**
     * Besides the list's own synchronization, compound steps such as check-then-add and
     * iterate-then-clear lock on the list explicitly.
     */
    private val doOnMapReadyCallbacks = Collections.synchronizedList(mutableListOf<Pair<Function1<MapController, Unit>, String?>>())

    init {
        mapView = if (options != null) {
            // If the style cannot be loaded, the error is logged and the view is built with a null
            // style, just as when styleResId is null.
            val mapStyleMeta = try { options.styleResId?.let { MapStyleMeta.loadFromRawResource(context, it) } } catch (e: Exception) {
                Logger2.error(e)
                null
            }
            CustomDgisMapView(context, CustomDgisMapViewOptions(
                renderMode = renderMode.toSdkRenderMode(),
                cameraPosition = options.cameraPosition.toCameraPosition(),
                mapStyleMeta = mapStyleMeta,
            ))
        } else {
            CustomDgisMapView(context)
        }
        // The view observes the host lifecycle itself, which is why most lifecycle methods below
        // are empty; a context that is not a LifecycleOwner is rejected.
        if (context is LifecycleOwner) {
            (context as LifecycleOwner).lifecycle.addObserver(mapView)
        } else {
            throw IllegalArgumentException("Context is not LifecycleOwner")
        }
        if (mapView.isAttachedToWindow) {
            mapView.getMapAsync(MapReadyCallback())
        } else {
            mapView.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
                override fun onViewAttachedToWindow(view: View) {
                    // The listener removes itself first, so a later detach and re-attach does not
                    // request the map a second time.
                    mapView.removeOnAttachStateChangeListener(this)
                    mapView.getMapAsync(MapReadyCallback())
                }
                override fun onViewDetachedFromWindow(view: View) {
                    // do nothing
                }
            })
        }
    }

    private inner class MapReadyCallback: Function1<ru.alneria.sdk.map.Map, Unit> {
        override fun invoke(p1: ru.alneria.sdk.map.Map) {
            onMapReady(p1)
        }
        fun onMapReady(dgisMap: ru.alneria.sdk.map.Map) {
            val controller = DgisMap(mapView, dgisMap, locationProvider, locationSource).apply {
                mapView.setMapTapCallback(this)
                mapView.setMapLongTapCallback(this)
                mapView.setMapDragCallback(this)
            }
            // map is set before the lock is taken. A concurrent enqueueMapCallback that already
            // saw null then either adds its callback before the drain, so it is run here, or finds
            // map set under the lock and runs the callback itself; no callback is skipped.
            map = controller
            synchronized(doOnMapReadyCallbacks) {
                doOnMapReadyCallbacks.forEach {
                    it.first(controller)
                }
                doOnMapReadyCallbacks.clear()
            }
        }
    }

    override fun getView(): View = mapView

    override fun getMapType() = MapProvider._2Gis

    override fun whenMapReady(callback: Function1<MapController, Unit>) {
        enqueueMapCallback(callback, null)
    }

    override fun setMapTouchable(isTouchable: Boolean) {
        mapView.setMapTouchable(isTouchable)
    }

    override fun setMapZoomCentered(isZoomCentered: Boolean) {
        mapView.setMapZoomCentered(isZoomCentered)
    }

    /**
     * The 2GIS view reports its gestures as the Google view (map.google.ZoomableMapView) reports
     * the same gestures: double tap, tap on no marker, touch, pinch start, pinch end.
     */
    override fun setMapMotionEventListener(listener: MapEventListener) {
        // The gesture names cross over: a press is reported as move started, a release as move
        // finished, and the start of a map move as a tap.
        mapView.setMapMotionEventListener(object : MapMotionEventListener {
            override fun onMapPress() = listener.onMapMoveStarted()
            override fun onMapRelease() = listener.onMapMoveFinished()
            override fun onMotionEvent(ev: MotionEvent) = listener.onMapTouched(ev)
            override fun onMapMoveStart() = listener.onMapTapped()
            override fun onMapScaleChanged(locationChangedWhileScaling: Boolean) =
                listener.onCameraChanged(locationChangedWhileScaling)
        })
    }

    override fun setLogoParams(params: MapLogoParams) {
        // The fields are copied by position into the view's own logo parameters type, so the order
        // must match that constructor.
        mapView.setMapLogoParams(with(params) {
            app.map2.MapLogoParams(gravity, leftMargin, topMargin, rightMargin, bottomMargin, topInsets, bottomInsets)
        })
    }

    fun enqueueMapCallback(callback: Function1<MapController, Unit>, tag: String?) {
        val map = map
        if (map != null) {
            callback(map)
        } else {
            val readyMap = synchronized(doOnMapReadyCallbacks) {
                val current = this.map
                if (current == null) {
                    // A tagged callback replaces any queued callback with the same tag; for
                    // example, two calls tagged "x" before the map is ready leave only the second
                    // one queued.
                    if (tag != null) doOnMapReadyCallbacks.removeAll { hasTag(tag, it) }
                    doOnMapReadyCallbacks.add(Pair(callback, tag))
                }
                current
            }
            // The callback runs outside the lock, so it can enqueue further callbacks without
            // holding the list.
            readyMap?.let { callback(it) }
        }
    }

    private fun hasTag(tag: String, it: Pair<Any?, String?>) = it.second == tag

    override fun onCreate(savedInstanceState: Bundle?) {}

    /**
     * Clears the controller only if the map became ready; before that, map is null and nothing
     * happens.
     */
    override fun onDestroy() {
        map?.clear()
    }

    override fun onLowMemory() {}

    override fun onPause() {}

    override fun onResume() {}

    override fun onSaveInstanceState(outState: Bundle) {}

    override fun onStart() {}

    override fun onStop() {}
}
