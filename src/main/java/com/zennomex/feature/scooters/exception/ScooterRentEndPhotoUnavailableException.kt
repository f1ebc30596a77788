/*
 * A rent-end photo failure; it extends Exception directly, so catching ScooterBaseException does
 * not catch it.
 */
package com.zennomex.feature.scooters.exception

class ScooterRentEndPhotoUnavailableException(message: String, photoUrl: String?) :
    Exception(message)
