/*
 * Four map paddings, each an Int that defaults to zero.
 */
package app.map.model

data class MapPaddings(
    val left: Int = 0,
    val top: Int = 0,
    val right: Int = 0,
    val bottom: Int = 0,
)
