/*
 * Reports itself enabled when the stored settings hold credentials, and derives a priority from
 * the digits of the stored phone number.
 */
package app.adapter

import app.meltano.digits
import app.settings2.Prioritized
import app.prefs5.UserSettings as VerificationPrefs

class AuthRepositoryImpl
constructor(
        private val authPrefs: VerificationPrefs
) : Prioritized {

    override fun isEnabled(): Boolean {
        return authPrefs.hasCredentials()
    }

    override fun getPriority(): Int {
        val phoneDigits = authPrefs.userPhone?.digits
        val phoneNumber = phoneDigits?.toLongOrNull() ?: 0L
        // A missing phone, or digits too long or not numeric for a Long, gives 0; digits "10" give
        // 10 % 3 = 1.
        return (phoneNumber % 3).toInt()
    }

}
