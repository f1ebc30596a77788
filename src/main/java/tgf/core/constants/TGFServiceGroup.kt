package tgf.core.constants

/**
 * Kind of transport a [TGFService] offers; tariff categories, car icons and the price calculation
 * follow it.
 */
enum class TGFServiceGroup {
    TAXI, GRUZ, COURIER, BUS, TOW_TRUCK_TAXI, TOW_TRUCK_GRUZ, UNKNOWN
}
