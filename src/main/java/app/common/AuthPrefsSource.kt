package app.common

import app.prefs5.UserSettings
import app.settings3.extractDigits
import interaction.Checkable2

class AuthPrefsSource(
    private val authPrefs: UserSettings,
) : Checkable2 {
    override fun isEnabled(): Boolean {
        return authPrefs.hasCredentials()
    }

    // Puts the user into one of three groups by the digits of the stored phone number
    override fun getCount(): Int {
        val digits = authPrefs.userPhone?.extractDigits() ?: return 0
        // An empty digit string or one too long for Long counts as group 0; e.g. 79001234567 rem 3
        // = 2.
        return (digits.toLongOrNull() ?: 0L).rem(3L).toInt()
    }
}
