/*
 * Declares a component exposing a TooltipManager, plus a builder returning it.
 */
package app.di.component

import tooltip.TooltipManager

interface ComponentApi {

    fun getContent(): TooltipManager

    interface ComponentBuilder {

        fun getComponent(): ComponentApi
    }
}
