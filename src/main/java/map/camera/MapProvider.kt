/*
 * Creates a MapView2 for a Context with options that may be null, and supplies builders for
 * MapLatLngBounds.
 */
package map.camera

import android.content.Context
import app.map.base.MapView2
import app.map2.MapViewOptions
import tgf.map.base.model.MapLatLngBounds

interface MapProvider {

    fun createMapView(context: Context, options: MapViewOptions?): MapView2

    fun getBoundsBuilder(): MapLatLngBounds.Builder
}
