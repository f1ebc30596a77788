/*
 * Enumerates the two render surface choices.
 */
package app.map.model

enum class RenderSurfaceType {
    SURFACE,
    TEXTURE
}
