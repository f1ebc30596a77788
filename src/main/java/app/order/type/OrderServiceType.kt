/*
 * Lists the kinds of order service, each keyed by an integer id; findById returns the constant
 * with that id, or null if none has it.
 */
package app.order.type

/**
 * Типы услуг заказа
 */
enum class OrderServiceType(
    private val internalId: Int
) {
    TOTAL(0),
    CAR(1),
    MOVERS(2),
    PACKING(3),
    SBORKA_RAZBORKA(43),
    TAKELAJ(5),
    FORWARDING(6);

    companion object {
        fun findById(id: Int) = values().firstOrNull { it.internalId == id }
    }
}
