package tgf.core.constants

/**
 * Tab a tariff is listed under. Parcels and caches keep it by [name].
 */
enum class TariffCategory {
    TAXI, KIDS, PREMIUM, VAN, COURIER, BUS, GRUZ, TOW_TRUCK, FOR_BUSINESS, MOVERS, INTERCITY;

    companion object {
        /** Null for a null or unknown name. */
        @JvmStatic
        fun fromName(name: String?): TariffCategory? = values().firstOrNull { it.name == name }
    }
}
