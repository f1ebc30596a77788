package app.di.component

import app.tooltip2.TooltipManager

/**
 * Exposes the tooltip manager; builders hand back the component instance.
 */
interface ComponentApi {

    fun getContent(): TooltipManager

    interface ComponentBuilder {

        fun getComponent(): ComponentApi
    }
}
