/*
 * Contract for ETA calculations around a map location: an ETA from the nearest cars, a route ETA
 * from points with API credentials, and one driver's ETA given its previous car location. Both the
 * route and the driver variants may return null. It also has a non-suspending variant, an update
 * of the nearest cars and a flow of locations.
 */
package app.driver.eta

import app.eta.model.ApiCredentials
import driver.eta.CalcEtaArguments
import app.eta.model.NearestCarsEta
import kotlinx.coroutines.flow.Flow
import tgf.core.common.map.LatLng
import tgf.core.drivers.domain.entity.ETAEntity

internal interface EtaCalculator {
    val locations: Flow<LatLng>

    suspend fun calculateEta(
        location: LatLng,
        nearestCars: NearestCarsEta,
        argumetns: CalcEtaArguments,
    ): ETAEntity

    suspend fun calculateEtaRoute(
        points: List<LatLng>,
        credentials: ApiCredentials,
    ): ETAEntity?

    suspend fun calculateEtaForDriver(
        points: List<LatLng>,
        prevCarLocation: LatLng?,
        driverId: String,
    ): ETAEntity?

    fun getEtaSync(
        argumetns: CalcEtaArguments,
        location: LatLng,
    ): ETAEntity

    suspend fun updateNearestCars(
        location: LatLng,
        nearestCars: NearestCarsEta,
    )
}
