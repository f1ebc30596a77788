/*
 * Creates a MapViewWrapper from optional lite map options and hands it to callers only as an
 * ImageHolder.
 */
package app.map.provider

import android.content.Context
import app.map.factory.MapFactory
import app.map6.MapViewWrapper
import image.loading.ImageHolder
import map.options.LiteMapViewOptions

class MapViewFactory : MapFactory {
    override fun create(context: Context, options: LiteMapViewOptions?): ImageHolder = MapViewWrapper(context, options)
}
