/*
 * Contract for tracking nearby cars: start tracking, register or unregister tracking parameters,
 * and observe all locations as a flow.
 */
package app.driver2

import driver.eta.NearestCarsResult
import kotlinx.coroutines.flow.Flow

interface LocationTracker {

    fun start()

    /**
     * All locations
     */
    fun getLocations(): Flow<NearestCarsResult>

    fun register(params: TrackingParams)

    fun unregister(params: TrackingParams)
}
