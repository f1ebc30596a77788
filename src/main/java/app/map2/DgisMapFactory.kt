/*
 * Creates DGis-backed map views with a render surface fixed at construction and an optional
 * location provider, and supplies the matching DGis bounds builder.
 */
package app.map2

import android.content.Context
import app.map.dgis.DgisMapView
import app.map.factory.MapProviderFactory
import app.map.model.MapViewOptions
import app.map.model.RenderSurfaceType
import location4.DgisLocationSourceImpl
import location4.LocationProvider
import mapcore.MapViewApi
import tgf.map.base.model.MapLatLngBounds
import tgf.map.dgis.model.DgisLatLngBounds

class DgisMapFactory(
    private val renderMode: RenderSurfaceType,
    private val externalLocationProvider: LocationProvider?,
) : MapProviderFactory {

    override fun create(context: Context, options: MapViewOptions?): MapViewApi {
        return DgisMapView(
            context = context,
            renderMode = renderMode,
            options = options,
            locationProvider = externalLocationProvider,
            locationSource = externalLocationProvider?.let {
                DgisLocationSourceImpl(externalLocationProvider)
            }
        )
    }

    override fun getBoundsBuilder(): MapLatLngBounds.Builder = DgisLatLngBounds.Builder()
}
