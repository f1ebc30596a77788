/*
 * Lite map view whose factory comes from MapServices and is chosen again from feature flags each
 * time liteMapFactory is read.
 */
package map.factory

import android.content.Context
import map.camera.MapFactory
import app.map.model.LiteMapViewOptions

class LiteMapView(context: Context, options: LiteMapViewOptions) :
    app.map.lite.LiteMapView(context, options) {

    override val liteMapFactory: MapFactory
        get() = MapServices.createLiteMapFactory(context)
}
