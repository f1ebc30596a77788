/*
 * Declares one predicate that decides whether a given SeasonalTheme decoration is accepted.
 */
package app.decoration

import city.config.SeasonalTheme

interface DecorationFilter {
    fun accepts(decoration: SeasonalTheme): Boolean
}
