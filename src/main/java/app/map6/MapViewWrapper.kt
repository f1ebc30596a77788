/*
 * Exposes a lite-mode MapView as an ImageHolder. Call onCreate first; setLoadListener then obtains
 * the GoogleMap asynchronously, applies the optional style resource and passes a GoogleMapDelegate
 * to the callback.
 */
package app.map6

import android.content.Context
import android.view.View
import com.google.android.gms.maps.GoogleMap.MAP_TYPE_NONE
import com.google.android.gms.maps.GoogleMapOptions
import com.google.android.gms.maps.MapView
import image.loading.BitmapLoader
import image.loading.ImageHolder
import map.google.MapUtils
import map.options.LiteMapViewOptions

class MapViewWrapper(
  context: Context,
  private val options: LiteMapViewOptions?
) : ImageHolder {

  private val mapView = MapView(context, GoogleMapOptions().apply {
    liteMode(true)
    mapType(MAP_TYPE_NONE)
  })

  override val view: View
    get() = mapView

  override fun onCreate() {
    // Passing null means no saved map state is restored.
    mapView.onCreate(null)
  }

  override fun onDestroy() {
  }

  override fun setLoadListener(callback: (BitmapLoader) -> Unit) {
    mapView.getMapAsync { map ->
      options?.styleResId?.let { MapUtils.applyMapStyle(map, mapView.context, it) }
      callback(GoogleMapDelegate(map))
    }
  }
}
