/*
 * Supplies the Google Maps implementations behind the map provider abstraction: a Google-specific
 * bounds builder, and a GoogleMapView built from a context and optional options. The class is
 * open, so either choice can be overridden.
 */
package app.map.provider

import android.content.Context
import app.map.factory.MapProviderFactory
import app.map.model.MapViewOptions
import app.map5.GoogleMapView
import mapcore.MapViewApi
import tgf.map.base.model.MapLatLngBounds
import tgf.map.googlemaps.model.GoogleLatLngBounds

open class GoogleMapProviderFactory : MapProviderFactory {
    override fun getBoundsBuilder(): MapLatLngBounds.Builder = GoogleLatLngBounds.Builder()

    override fun create(context: Context, options: MapViewOptions?): MapViewApi = GoogleMapView(context, options)
}
