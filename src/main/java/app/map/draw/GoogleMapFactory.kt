/*
 * Google Maps implementation of MapProvider: it hands out a Google bounds builder and builds
 * GoogleMapView with the given options, which may be null. The class is open, so a subclass can
 * replace either part.
 */
package app.map.draw

import android.content.Context
import app.map.base.MapView2
import app.map.impl.GoogleMapView
import app.map2.MapViewOptions
import map.camera.MapProvider
import tgf.map.base.model.MapLatLngBounds
import tgf.map.googlemaps.model.GoogleLatLngBounds

open class GoogleMapFactory : MapProvider {
    override fun getBoundsBuilder(): MapLatLngBounds.Builder = GoogleLatLngBounds.Builder()

    override fun createMapView(
        context: Context,
        options: MapViewOptions?
    ): MapView2 {
        return GoogleMapView(context, options)
    }
}
