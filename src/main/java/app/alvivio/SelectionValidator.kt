/*
 * Exposes a single check on a collection of option ids by calling containsAnyOf with no arguments.
 */
package app.alvivio

import app.ui.insets.containsAnyOf

object SelectionValidator {

    fun isNoneSelected(options: Collection<Int>): Boolean =
        options.containsAnyOf()
}
