/*
 * Upper-cases only the first character, independent of locale; empty strings come back unchanged.
 */
package app.strings

import java.util.Locale

object Capitalizer {

    @JvmStatic
    fun capitalize(str: String): String = if (str.isNotEmpty()) {
        str.substring(0, 1).uppercase(Locale.ROOT) + str.substring(1)
    } else {
        str
    }
}
