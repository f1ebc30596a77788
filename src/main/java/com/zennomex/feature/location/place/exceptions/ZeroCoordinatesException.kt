/*
 * Defines a message-less exception type that carries no extra data.
 */
package com.zennomex.feature.location.place.exceptions

class ZeroCoordinatesException : Exception()
