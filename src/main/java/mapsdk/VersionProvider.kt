package mapsdk

import render.RenderSettings

/**
 * The style resource of a 2GIS map view (MapViewOptions.styleResId). The tree ships no 2GIS style
 * file, so the map keeps the SDK's built-in style (null) in either render mode.
 */
object VersionProvider {
    @Suppress("UNUSED_PARAMETER")
    fun getVersion(renderSettings: RenderSettings): Int? = null
}
