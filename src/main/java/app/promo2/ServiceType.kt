/*
 * Maps service kinds to integer ids and finds a kind by id.
 */
package app.promo2

enum class ServiceType(private val internalId: Int) {

    TOTAL(0),
    CAR(1),
    MOVERS(2),
    PACKING(3),
    SBORKA_RAZBORKA(43),
    TAKELAJ(5),
    FORWARDING(6);

    companion object {
        /**
         * Returns null when no entry has that id.
         */
        fun findById(id: Int): ServiceType? {
            return ServiceType.values().firstOrNull { it.internalId == id }
        }
    }
}
