/*
 * Chooses the view for lite map options: a static MapContainer2 when the flag is set, otherwise a
 * MapViewHolder in the given renderer mode. The options argument itself is not read.
 */
package app.map3

import android.content.Context
import app.image2.ImageContainer
import app.map.model.LiteMapViewOptions
import app.map2.MapRendererType
import app.map4.MapViewHolder
import map.camera.MapFactory
import staticmap.MapContainer2

class MapViewFactory(
    private val renderMode: MapRendererType,
    private val useStaticMapInLiteMode: Boolean,
) : MapFactory {
    override fun createMap(context: Context, options: LiteMapViewOptions): ImageContainer {
        return if (useStaticMapInLiteMode) {
            MapContainer2(context)
        } else {
            MapViewHolder(context, renderMode)
        }
    }
}
