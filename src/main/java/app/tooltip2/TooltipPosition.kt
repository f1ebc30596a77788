/*
 * Side of the anchor where TooltipManager.show places the tooltip.
 */
package app.tooltip2

internal enum class TooltipPosition {
    LEFT,
    TOP,
    RIGHT,
    BOTTOM
}
