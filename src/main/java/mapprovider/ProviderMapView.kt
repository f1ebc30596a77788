package mapprovider

import android.content.Context
import app.map.factory.MapProviderFactory
import app.map.model.MapViewOptions
import map.view.MapContainerView

/**
 * The map view of the map screens: its provider comes from [MapProvider] when the view is built.
 */
class ProviderMapView(context: Context, options: MapViewOptions) : MapContainerView(context, options) {

    // A getter, not a stored field: MapContainerView reads it from its own init block.
    override val mapFactory: MapProviderFactory
        get() = MapProvider.createMapFactory(context)
}
