/*
 * Builds a fresh TooltipManager on each call, with no arguments or caching.
 */
package app.di.component

import tooltip.TooltipManager

object ModuleFactory {

    @JvmStatic
    fun createContent(): TooltipManager {

        return TooltipManager()
    }
}
