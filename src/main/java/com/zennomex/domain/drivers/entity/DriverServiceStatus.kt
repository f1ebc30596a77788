package com.zennomex.domain.drivers.entity

/**
 * Whether drivers can serve an order at a place (see ServiceStatusConverter: 0, 1, 2).
 */
enum class DriverServiceStatus {
    SERVICE_UNAVAILABLE,
    SERVICE_AVAILABLE,
    LONG_PICK_UP_TIME,
    UNKNOWN
}
