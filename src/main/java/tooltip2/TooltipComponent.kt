package tooltip2

import tooltip.TooltipManager

/**
 * Exposes the tooltip TooltipManager; the nested provider supplies the component, factory() makes it.
 */
interface TooltipComponent {

    fun getTooltipState(): TooltipManager?

    fun interface Factory {
        fun create(): TooltipComponent
    }

    companion object {
        /** AppInitializer builds the app's one tooltip component here; it holds one TooltipManager. */
        @JvmStatic
        fun factory(): Factory = Factory {
            object : TooltipComponent {
                private val tooltipManager by lazy { TooltipManager() }

                override fun getTooltipState(): TooltipManager = tooltipManager
            }
        }
    }

    interface TooltipComponentProvider {

        fun getComponent(): TooltipComponent

    }
}
