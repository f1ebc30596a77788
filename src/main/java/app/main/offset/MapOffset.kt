/*
 * Immutable pair of a map bottom offset and the kind of source that requested it.
 */
package app.main.offset

data class MapOffset(
    val bottomOffset: Int,
    val type: MapOffsetType,
)
