/*
 * Names two channel orders for a packed color: alpha last or first.
 */
package app.core.resources

enum class ColorFormat {
    RGBA,
    ARGB
}
