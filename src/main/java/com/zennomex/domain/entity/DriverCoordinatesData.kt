/*
 * Keeps a driver's current position together with the previous one, which may be absent.
 */
package com.zennomex.domain.entity

import com.zennomex.entity.Coordinates

data class DriverCoordinatesData(val prevCoordinates: Coordinates?, val currentCoordinates: Coordinates)
