/*
 * Creates a new TooltipManager on every call, with nothing cached.
 */
package tooltip2

import tooltip.TooltipManager

object TooltipStateFactory {
    @JvmStatic
    fun createTooltipState() : TooltipManager = TooltipManager()
}
