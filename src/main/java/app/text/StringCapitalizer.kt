/*
 * Upper-cases only the first character of a string and returns empty input unchanged.
 */
package app.text

object StringCapitalizer {
    @JvmStatic
    fun capitalize(str: String): String = when (str.isEmpty()) {
        true -> str
        false -> {
            val firstChar = str.substring(0, 1).uppercase()
            val restChars = str.substring(1)
            firstChar + restChars
        }
    }
}
