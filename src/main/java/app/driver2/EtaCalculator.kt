/*
 * Contract for estimating arrival times in several ways: from a list of points with API
 * credentials, for one driver given the car's previous location, or from a location against a set
 * of nearest cars. calculateEtaNow returns a result without suspending, or null.
 */
package app.driver2

import driver.eta.ApiCredentials
import driver.eta.CalcEtaArguments
import driver.eta.NearestCarsResult
import kotlinx.coroutines.flow.Flow
import tgf.core.common.map.LatLng
import tgf.core.drivers.domain.entity.ETAEntity

interface EtaCalculator {
    val locationFlow: Flow<LatLng>

    suspend fun calculateEta(points: List<LatLng>, credentials: ApiCredentials): ETAEntity

    suspend fun calculateEtaForDriver(
        points: List<LatLng>,
        prevCarLocation: LatLng?,
        driverId: String
    ): ETAEntity

    suspend fun calculateEtaFromLocation(
        location: LatLng,
        nearestCars: NearestCarsResult,
        argumetns: CalcEtaArguments
    ): ETAEntity

    suspend fun updateNearestCars(location: LatLng, nearestCars: NearestCarsResult)

    fun calculateEtaNow(argumetns: CalcEtaArguments, location: LatLng): ETAEntity?
}
