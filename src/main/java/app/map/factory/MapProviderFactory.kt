/*
 * Creates a MapViewApi for a context and optional options, and supplies a MapLatLngBounds builder.
 */
package app.map.factory

import android.content.Context
import mapcore.MapViewApi
import app.map.model.MapViewOptions
import tgf.map.base.model.MapLatLngBounds

interface MapProviderFactory {
    fun create(context: Context, options: MapViewOptions?): MapViewApi
    fun getBoundsBuilder(): MapLatLngBounds.Builder
}
