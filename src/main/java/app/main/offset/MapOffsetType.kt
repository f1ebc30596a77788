/*
 * Kinds of offset source; MAIN_BS and MAIN_CONTROLS are remembered as main offsets.
 */
package app.main.offset

enum class MapOffsetType {
    MAIN_BS, MAIN_CONTROLS, OVERLAY, OVERLAY_NO_MAP_OFFSET
}
