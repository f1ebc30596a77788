/*
 * Open base type for scooter errors; the booking and rent-end failures extend it.
 */
package com.zennomex.feature.scooters.exception

open class ScooterBaseException(message: String) : Exception(message)
