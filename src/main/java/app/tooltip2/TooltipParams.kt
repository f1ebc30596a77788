/*
 * Settings read by TooltipManager.show; offsets are pixels added to the computed position, and a
 * null lifetime means no timer.
 */
package app.tooltip2

internal data class TooltipParams(
    val tooltipPosition: TooltipPosition,
    val animationStyle: Int = 0,
    val isDismissOnTouchOutside: Boolean = true,
    val xOffset: Int = 0,
    val yOffset: Int = 0,
    val lifetimeMillis: Long? = null
)
