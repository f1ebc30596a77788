/*
 * Contract that returns a list of AboutItem entries, given a debug flag.
 */
package domain.factory

import app.about2.AboutItem

interface HelpMenuProvider {
    fun getItems(needShowDebugItems: Boolean): List<AboutItem>
}
