/*
 * Offset sources; the provider remembers MAIN_ kinds and can substitute them for overlays.
 */
package app.map.offset

enum class OffsetType {
    MAIN_BS, MAIN_CONTROLS, OVERLAY, OVERLAY_NO_MAP_OFFSET
}
