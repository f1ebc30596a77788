/*
 * Looks up a fixed bonus for a phone number after removing every non-digit, so "+7 (12) 3" matches
 * the key "7123".
 */
package payments

object PhoneDiscounts {
    private val phoneBonuses = mapOf(
        "70002222225" to 4,
        "76666666682" to 4
    )

    /**
     * Returns null when the cleaned number has no entry.
     */
    fun getBonusForPhone(phone: String): Int? {
        return phoneBonuses[phone.digitsOnly()]
    }

    fun hasBonus(phone: String): Boolean {
        return phone.digitsOnly() in phoneBonuses
    }

    private fun String.digitsOnly(): String = filter { it.isDigit() }
}
