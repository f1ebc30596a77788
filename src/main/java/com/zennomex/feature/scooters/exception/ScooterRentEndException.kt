/*
 * A rent-end failure within the ScooterBaseException hierarchy, carrying only a message.
 */
package com.zennomex.feature.scooters.exception

class ScooterRentEndException(message: String) : ScooterBaseException(message)
