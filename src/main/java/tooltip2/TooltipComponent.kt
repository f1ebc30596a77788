package tooltip2

import tooltip.TooltipManager

/**
 * Exposes the tooltip TooltipManager; the nested provider supplies the component.
 */
interface TooltipComponent {

    fun getTooltipState(): TooltipManager?

    interface TooltipComponentProvider {

        fun getComponent(): TooltipComponent

    }
}
