/*
 * Lists the kinds of promo code, each keyed by an integer id; findById maps an id back to its
 * constant, or null if none has it.
 */
package app.order.type

/**
 * Тип промокода
 */
enum class PromoType(val internalId: Int) {
    DISCOUNT_ABSOLUTE(0),
    DISCOUNT_PERCENT(1),
    REFILL_ACCOUNT_BALANCE(2);

    companion object {
        fun findById(id: Int) = values().find { it.internalId == id }
    }
}
