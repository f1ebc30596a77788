/*
 * Trims the name, then requires all of it to be Latin letters, the escaped ranges, whitespace,
 * apostrophes or hyphens; an empty name fails.
 */
package app.core3

object NameValidator {
    private val NAME_PATTERN = Regex("[a-zA-Z\u0430-\u044f\u0410-\u044f\u0451\u0401\\s'\\-]+")

    fun isValidName(name: String): Boolean {
        val cleaned = name.trim()
        return NAME_PATTERN.matches(cleaned)
    }
}
