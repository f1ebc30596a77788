/*
 * A renting failure that carries the renting info, possibly null; it extends Exception, not
 * ScooterBaseException.
 */
package com.zennomex.feature.scooters.exception

import com.zennomex.feature.scooters.domain.entity.renting.ScooterRentingInfo

class ScooterRentingUnavailableException(
    message: String,
    val renting: ScooterRentingInfo?
) : Exception(message)
