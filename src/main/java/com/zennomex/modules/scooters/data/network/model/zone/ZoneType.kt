package com.zennomex.modules.scooters.data.network.model.zone

/**
 * Kind of a scooter zone on the map (see ScooterZoneTypeConverter).
 */
enum class ZoneType {
    PAYED,
    GENERAL,
    BONUS,
    ALARM,
    RENTAL_END,
    UNKNOWN
}
