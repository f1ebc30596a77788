/*
 * Contract for tracking nearest-car ETAs: start, update or stop with TrackingParams, receiving
 * results as a flow.
 */
package app.driver.eta

import app.eta.model.NearestCarsEta
import kotlinx.coroutines.flow.Flow

internal interface EtaTracker {

    val updates: Flow<NearestCarsEta>

    fun updateParams(params: TrackingParams)

    fun startTracking(params: TrackingParams)

    fun stopTracking()
}
