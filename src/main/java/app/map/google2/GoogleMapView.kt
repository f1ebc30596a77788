/*
 * Shows a lite-mode Google MapView as an ImageContainer and, once the map is ready, hands a
 * MapRenderer2 to the caller as its ImageLoader. setLoaderCallback requests the map
 * asynchronously, applies the optional style resource, then builds the renderer. The host must
 * call onCreate so the MapView gets its lifecycle start.
 */
package app.map.google2

import android.content.Context
import android.view.View
import app.image2.ImageContainer
import app.image2.ImageLoader
import app.map.model.LiteMapViewOptions
import app.map.util.applyMapStyle
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.GoogleMapOptions
import com.google.android.gms.maps.MapView

class GoogleMapView(
    context: Context,
    private val options: LiteMapViewOptions?
) : ImageContainer {

    private val mapView = MapView(context, GoogleMapOptions().apply {
        liteMode(true)
        // No base tiles are drawn until MapRenderer2 switches the type to normal after data is
        // applied.
        mapType(GoogleMap.MAP_TYPE_NONE)
    })

    override fun getView(): View = mapView

    override fun setLoaderCallback(loaderCallback: ((ImageLoader) -> Unit)?) {
        // A null callback returns without requesting the map, so no renderer is created.
        val callback = loaderCallback ?: return
        mapView.getMapAsync { map ->
            onMapReady(map, callback)
        }
    }

    private fun onMapReady(googleMap: GoogleMap, callback: (ImageLoader) -> Unit) {
        options?.styleResId?.let {
            googleMap.applyMapStyle(mapView.context, it)
        }

        val renderer = MapRenderer2(googleMap)
        callback(renderer)
    }

    override fun onCreate() {
        mapView.onCreate(null)
    }

    override fun onDestroy() {
    }
}
