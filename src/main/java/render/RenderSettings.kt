/*
 * Reports map renderer availability, override and target surface type.
 */
package render

import app.map2.MapRendererType

interface RenderSettings {
    fun isAvailable(): Boolean
    fun isOverridden(): Boolean
    fun getRenderTarget(): MapRendererType
    fun isFeatureEnabled(): Boolean
}
