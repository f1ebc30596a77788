/*
 * Contract for map rendering switches and the chosen render surface.
 */
package app.rendering

import app.map.model.RenderSurfaceType

interface RenderSettings {
    fun isEnabled(): Boolean
    fun isFlagEnabled(): Boolean
    fun getRenderTarget(): RenderSurfaceType
    fun isSupported(): Boolean
}
