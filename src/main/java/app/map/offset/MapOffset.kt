/*
 * Pairs a bottom offset with its OffsetType; equality drives skipping repeated updates.
 */
package app.map.offset

data class MapOffset(val bottomOffset: Int, val type: OffsetType)
