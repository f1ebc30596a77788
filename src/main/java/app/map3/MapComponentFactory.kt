/*
 * Supplies map views and bounds builders for one renderer mode. createMapView wraps everything in
 * MapViewWrapper and adds a location-source adapter only when an external LocationProvider was
 * given; otherwise that argument is null. getBoundsBuilder returns a new builder of the matching
 * bounds type on each call.
 */
package app.map3

import android.content.Context
import app.location2.DgisLocationSource
import app.location2.LocationProvider
import app.map.base.MapView2
import app.map.view.MapViewWrapper
import app.map2.MapRendererType
import app.map2.MapViewOptions
import map.camera.MapProvider
import tgf.map.base.model.MapLatLngBounds
import tgf.map.dgis.model.DgisLatLngBounds

class MapComponentFactory(
    private val renderMode: MapRendererType,
    private val externalLocationProvider: LocationProvider?
) : MapProvider {
    override fun createMapView(context: Context, options: MapViewOptions?): MapView2 {
        return MapViewWrapper(
            context,
            renderMode,
            options,
            externalLocationProvider,
            externalLocationProvider?.let(::DgisLocationSource)
        )
    }

    override fun getBoundsBuilder(): MapLatLngBounds.Builder {
        return DgisLatLngBounds.Builder()
    }
}
