/*
 * Hosts a Google map view and hands callers a GoogleMapAdapter once the map is ready. If the view
 * is already attached to a window, the map is requested at once; otherwise it is requested on the
 * first attach. whenMapReady runs a callback at once when the adapter exists and queues it
 * otherwise, and onMapReady stores the adapter, then runs and clears the queue. Lifecycle calls
 * are forwarded to the view.
 */
package app.map.impl

import android.content.Context
import android.os.Bundle
import android.view.View
import app.map.base.MapController
import app.map.base.MapView2
import app.map.util.GestureMapView
import app.map2.MapLogoParams
import app.map2.MapViewOptions
import map.MapMotionEventListener
import map.MapType
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import java.util.Collections

class GoogleMapView(
    context: Context,
    options: MapViewOptions?,
) : MapView2 {

    /**
     * Without options, the view is built with its default constructor.
     */
    private val mapView: GestureMapView = options?.let { GestureMapView(context, it) } ?: GestureMapView(context)

    /**
     * Stays null until onMapReady runs.
     */
    private var mapAdapter: GoogleMapAdapter? = null

    override val mapType: MapType
        get() = MapType.GoogleMaps
    override val view: View
        get() = mapView

    /**
     * Steps that touch this list more than once are wrapped in synchronized blocks on the list
     * itself, because the synchronized wrapper only guards single calls.
     */
    private val pendingCallbacks: MutableList<CallbackEntry> = Collections.synchronizedList(ArrayList())

    init {
        if (mapView.isAttachedToWindow) {
            mapView.getMapAsync(MapReadyCallback(this))
        } else {
            mapView.addOnAttachStateChangeListener(AttachListener(mapView, this))
        }
    }

    override fun whenMapReady(callback: (MapController) -> Unit) {
        whenMapReady(callback, null)
    }

    fun whenMapReady(callback: (MapController) -> Unit, tag: String?) {
        // Fast path that skips the lock once the adapter exists.
        mapAdapter?.let { adapter ->
            callback(adapter)
            return
        }

        synchronized(pendingCallbacks) {
            // Checked again under the lock, because onMapReady may have stored the adapter and
            // drained the queue after the first check, and a callback added now would never run.
            val readyAdapter = mapAdapter
            if (readyAdapter != null) {
                callback(readyAdapter)
                return
            }
            if (tag != null) {
                // A tagged callback replaces any queued one with the same tag. For example,
                // queuing tags a, a, b leaves the second a and b. Untagged callbacks are never
                // replaced.
                pendingCallbacks.removeAll { it.tag == tag }
            }
            pendingCallbacks.add(CallbackEntry(callback, tag))
        }
    }

    override fun setMapMotionEventListener(listener: MapMotionEventListener) {
        mapView.setMapMotionEventListener(listener)
    }

    override fun setMapLogoParams(params: MapLogoParams) {
        // no-op
    }

    override fun setMapTouchable(touchable: Boolean) {
        mapView.setMapTouchable(touchable)
    }

    override fun setMapZoomCentered(isZoomCentered: Boolean) {
        mapView.setMapZoomCentered(isZoomCentered)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        mapView.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        mapView.onDestroy()
        mapAdapter?.onDestroy()
    }

    override fun onLowMemory() {
        mapView.onLowMemory()
    }

    override fun onPause() {
        mapView.onPause()
    }

    override fun onResume() {
        mapView.onResume()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        mapView.onSaveInstanceState(outState)
    }

    override fun onStart() {
        mapView.onStart()
    }

    override fun onStop() {
        mapView.onStop()
    }

    private class CallbackEntry(
        val callback: (MapController) -> Unit,
        val tag: String?,
    )

    private class MapReadyCallback(
        private val view: GoogleMapView,
    ) : OnMapReadyCallback {
        override fun onMapReady(googleMap: GoogleMap) {
            // The adapter is stored before the lock is taken, so any caller that checks after this
            // point runs its callback directly instead of queuing it.
            val adapter = GoogleMapAdapter(view.mapView, googleMap)
            view.mapAdapter = adapter
            synchronized(view.pendingCallbacks) {
                // Queued callbacks run in the order they were added, while the lock is held.
                view.pendingCallbacks.forEach { it.callback(adapter) }
                view.pendingCallbacks.clear()
            }
        }
    }

    private class AttachListener(
        private val attachedView: View,
        private val owner: GoogleMapView,
    ) : View.OnAttachStateChangeListener {

        override fun onViewAttachedToWindow(v: View) {
            // Because the listener removes itself, the map is requested only on the first attach.
            attachedView.removeOnAttachStateChangeListener(this)
            owner.mapView.getMapAsync(MapReadyCallback(owner))
        }

        override fun onViewDetachedFromWindow(v: View) {
            // no-op
        }
    }
}
