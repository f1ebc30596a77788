package mapprovider

import android.content.Context
import app.map.factory.MapProviderFactory
import app.map.model.RenderSurfaceType
import app.map.provider.GoogleMapProviderFactory
import app.map2.DgisMapFactory
import map.factory.MapDependencies
import map.factory.MapServices

/**
 * Picks the map provider of the map screens (main map, address picker) from the feature flags:
 * 2GIS when its flag is on, else Google Maps; and the style resource their map views start with.
 */
object MapProvider {

    /** Asked anew for each map view, so a changed flag applies to the next screen. */
    fun createMapFactory(context: Context): MapProviderFactory {
        val renderSettings = MapDependencies.createDependencies(context.applicationContext)
        return if (renderSettings.isFeatureEnabled()) {
            DgisMapFactory(RenderSurfaceType.valueOf(renderSettings.getRenderTarget().name), null)
        } else {
            GoogleMapProviderFactory()
        }
    }

    fun resolveStyleResId(context: Context): Int? = MapServices.findVersion(context)

    fun getMapTypeId(context: Context): Int? = resolveStyleResId(context)
}
