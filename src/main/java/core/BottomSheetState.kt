package core

/**
 * The main curtain's anchors, each a share of the height the curtain may take (the root height
 * minus curtain_top_offset): COLLAPSED is the upper, half-expanded anchor, HALF_COLLAPSED the
 * lower one the sheet peeks at, MINIMIZED the strip left when the curtain is collapsed.
 */
enum class BottomSheetState(val ratio: Float) {
    COLLAPSED(0.6f),
    HALF_COLLAPSED(0.4f),
    MINIMIZED(0.15f)
}
