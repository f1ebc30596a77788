/*
 * Checks a string against Android's EMAIL_ADDRESS pattern; matches() needs the whole string to
 * fit, so surrounding spaces fail.
 */
package app.core.resources

import android.util.Patterns as ValidationPatterns

object EmailValidator {

    @JvmStatic
    fun isValidEmail(email: String): Boolean {
        val pattern = ValidationPatterns.EMAIL_ADDRESS
        val matcher = pattern.matcher(email)

        return matcher.matches()
    }
}
