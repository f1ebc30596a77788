/*
 * Padding on four sides, each defaulting to zero so callers set only the sides they need.
 */
package app.map2

data class MapPaddings(
    val left: Int = 0,
    val top: Int = 0,
    val right: Int = 0,
    val bottom: Int = 0,
)
