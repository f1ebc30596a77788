/*
 * Builds a lite map for a Context and options, returned as an ImageContainer.
 */
package map.camera

import android.content.Context
import app.image2.ImageContainer
import app.map.model.LiteMapViewOptions

interface MapFactory {

    fun createMap(context: Context, options: LiteMapViewOptions): ImageContainer
}
