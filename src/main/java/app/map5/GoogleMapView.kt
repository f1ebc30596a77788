/*
 * Adapts a ZoomableMapView to MapViewApi. The GoogleMap is requested with getMapAsync only once
 * the view is attached to a window. Until the map arrives, whenMapReady queues callbacks in a
 * synchronized list. The ready callback then stores a GoogleMapWrapper and drains the queue under
 * the same lock, so each queued callback runs once. Lifecycle calls go straight to the view, and
 * onDestroy also clears the wrapper if one exists.
 */
package app.map5

import android.content.Context
import android.os.Bundle
import android.view.View
import app.map.model.MapLogoParams
import app.map.model.MapViewOptions
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import java.util.Collections
import map.google.ZoomableMapView
import map.view.MapEventListener
import map.view.MapProvider
import mapcore.MapController
import mapcore.MapViewApi

class GoogleMapView(context: Context, options: MapViewOptions?) : MapViewApi {
    private val mapView: ZoomableMapView = if (options != null) {
        ZoomableMapView(context, options)
    } else {
        ZoomableMapView(context)
    }

    /**
     * Null until the ready callback runs, and never reset to null afterwards. It is written only
     * while holding the list's lock, but whenMapReady also reads it outside the lock as a fast
     * path.
     */
    private var map: GoogleMapWrapper? = null

    /**
     * This list also serves as the monitor for both synchronized blocks, which keeps queueing and
     * draining from interleaving.
     */
    private val doOnMapReadyCallbacks = Collections.synchronizedList(ArrayList<PendingMapCallback>())

    init {
        val mapReadyCallback = OnMapReadyCallback { googleMap: GoogleMap ->
            val mapWrapper = GoogleMapWrapper(mapView, googleMap)
            synchronized(doOnMapReadyCallbacks) {
                // The map is set before the loop. A callback that calls whenMapReady again
                // therefore runs at once instead of adding to the list during iteration.
                map = mapWrapper
                for (callback: PendingMapCallback in doOnMapReadyCallbacks) {
                    callback.callback.invoke(mapWrapper)
                }
                doOnMapReadyCallbacks.clear()
            }
        }
        // If the view is already attached, the map is requested at once. Otherwise the request
        // waits for the first attach.
        if (mapView.isAttachedToWindow) {
            mapView.getMapAsync(mapReadyCallback)
        } else {
            mapView.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
                override fun onViewAttachedToWindow(v: View) {
                    // The listener removes itself, so later re-attaches do not request the map
                    // again.
                    mapView.removeOnAttachStateChangeListener(this)
                    mapView.getMapAsync(mapReadyCallback)
                }

                override fun onViewDetachedFromWindow(v: View) {}
            })
        }
    }

    override fun getMapType(): MapProvider {
        return MapProvider.GoogleMaps
    }

    override fun getView(): View {
        return mapView
    }

    override fun whenMapReady(callback: (MapController) -> Unit) {
        whenMapReady(callback, null)
    }

    /**
     * A non-null tag replaces any pending callback with the same tag. For example, two calls
     * tagged "x" before the map is ready leave only the second one queued. Untagged callbacks pile
     * up. Once the map exists, the tag is ignored and the callback runs right away on the caller's
     * thread.
     */
    fun whenMapReady(callback: (MapController) -> Unit, tag: String?) {
        map?.let { callback(it); return }
        synchronized(doOnMapReadyCallbacks) {
            // This check is repeated because the map may have arrived between the first check and
            // taking the lock.
            map?.let { callback(it); return }
            if (tag != null) {
                doOnMapReadyCallbacks.removeAll { callback -> callback.tag == tag }
            }
            doOnMapReadyCallbacks.add(PendingMapCallback(callback, tag))
        }
    }

    override fun setMapTouchable(touchable: Boolean) {
        mapView.setMapTouchable(touchable)
    }

    override fun setMapZoomCentered(isZoomCentered: Boolean) {
        mapView.setMapZoomCentered(isZoomCentered)
    }

    override fun setMapMotionEventListener(listener: MapEventListener) {
        mapView.setMapMotionEventListener(listener)
    }

    override fun setLogoParams(params: MapLogoParams) {
        // Not Impl
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        mapView.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        mapView.onDestroy()
        // Releases the wrapper's managers. This does nothing if the map never became ready.
        map?.clear()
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

    private class PendingMapCallback(
        val callback: (MapController) -> Unit,
        val tag: String?
    )
}
