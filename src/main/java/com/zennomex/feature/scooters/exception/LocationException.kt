/*
 * Exception for location failures, carrying only a message.
 */
package com.zennomex.feature.scooters.exception

class LocationException(message: String) : Exception(message)
