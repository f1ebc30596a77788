/*
 * Chooses the lite map implementation: a static image component when useStaticMapInLiteMode is
 * set, otherwise a DGis map view holder with the configured render mode.
 */
package app.map2

import android.content.Context
import app.map.factory.MapFactory
import app.map.model.RenderSurfaceType
import app.map3.DgisMapViewHolder
import image.loading.ImageHolder
import map.options.LiteMapViewOptions
import mapimage.MapImageComponent

class MapViewFactory(
    private val renderMode: RenderSurfaceType,
    private val useStaticMapInLiteMode: Boolean,
) : MapFactory {

    override fun create(context: Context, options: LiteMapViewOptions?): ImageHolder {
        // The flag is fixed at construction, so every holder from one factory is the same kind.
        return if (useStaticMapInLiteMode) MapImageComponent(context)
        else DgisMapViewHolder(context, renderMode)
    }
}
