/*
 * Supplies the lite map: createMap builds the GoogleMapView imported as GoogleLiteMapView from the
 * context and the lite options.
 */
package app.map.draw

import android.content.Context
import app.image2.ImageContainer
import app.map.google2.GoogleMapView as GoogleLiteMapView
import app.map.model.LiteMapViewOptions
import map.camera.MapFactory

class MapEngineFactory : MapFactory {
    override fun createMap(context: Context, options: LiteMapViewOptions): ImageContainer {
        return GoogleLiteMapView(context, options)
    }
}
