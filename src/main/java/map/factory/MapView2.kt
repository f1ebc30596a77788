/*
 * Full map view whose provider comes from MapFactoryProvider and is chosen again from feature
 * flags each time mapFactory is read.
 */
package map.factory

import android.content.Context
import map.camera.MapProvider
import app.map2.MapViewOptions

class MapView2(context: Context, options: MapViewOptions) :
    map.MapView2(context, options) {

    override val mapFactory: MapProvider
        get() = MapFactoryProvider.createMapFactory(context)
}
