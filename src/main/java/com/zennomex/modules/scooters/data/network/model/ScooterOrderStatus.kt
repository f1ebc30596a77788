package com.zennomex.modules.scooters.data.network.model

/**
 * State of a scooter order as the API sends it (see OrderScooterStatusConverter).
 */
enum class ScooterOrderStatus {
    BOOKING,
    RENTING,
    PAUSED,
    UNKNOWN
}
