package com.zennomex.modules.scooters.data.network.model

/**
 * How a scooter is locked at the end of a rent (see ScooterLockTypeConverter).
 */
enum class ScooterLockType {
    FREE_FLOAT,
    CARABINER,
    CODE,
    ELECTRONIC,
    UNKNOWN
}
