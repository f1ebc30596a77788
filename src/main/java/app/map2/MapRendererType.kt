/*
 * Two renderer kinds, SURFACE and TEXTURE, for choosing how the map is rendered.
 */
package app.map2

enum class MapRendererType {
    SURFACE,
    TEXTURE,
    ;
}
