package app.core3

import android.util.Patterns as RegexPatterns

/**
 * Matches the whole string against Android's email pattern without trimming, so surrounding spaces
 * fail.
 */
object EmailValidator {

    @JvmStatic
    fun isValidEmail(email: String): Boolean {
        val pattern = RegexPatterns.EMAIL_ADDRESS
        return pattern.matcher(email).matches()
    }
}
