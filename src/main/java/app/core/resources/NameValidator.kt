/*
 * Accepts a trimmed, non-empty name made only of Latin letters, the escaped Unicode ranges,
 * whitespace, apostrophes and hyphens.
 */
package app.core.resources

object NameValidator {

    fun isValidName(name: String): Boolean {
        val pattern = Regex("[a-zA-Z\u0430-\u044f\u0410-\u044f\u0451\u0401\\s'\\-]+")

        return pattern.matches(name.trim())
    }
}
