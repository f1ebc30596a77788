/*
 * A booking failure that carries the booking it concerns, which may be null.
 */
package com.zennomex.feature.scooters.exception

import com.zennomex.feature.scooters.domain.entity.ScooterBookingInfo

class ScooterBookingUnavailableException(
    message: String,
    val booking: ScooterBookingInfo?
) : ScooterBaseException(message)
