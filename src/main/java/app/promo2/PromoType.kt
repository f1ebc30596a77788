/*
 * Maps promo kinds to integer ids and finds a kind by id.
 */
package app.promo2

enum class PromoType(private val internalId: Int) {

    DISCOUNT_ABSOLUTE(0),
    DISCOUNT_PERCENT(1),
    REFILL_ACCOUNT_BALANCE(2);

    fun getInternalId() = internalId

    companion object {
        /**
         * Scans all entries in order and returns null when none matches.
         */
        fun findById(id: Int): PromoType? {
            return PromoType.values().firstOrNull { it.getInternalId() == id }
        }
    }
}
