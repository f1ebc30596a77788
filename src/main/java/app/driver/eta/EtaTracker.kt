package app.driver.eta

import app.eta.model.NearestCarsEta
import n50.f_2

internal interface EtaTracker {

    /**
     * Emits nearest-car ETAs while tracking is running.
     */
    val updates: f_2<NearestCarsEta>

    fun updateParams(params: TrackingParams)

    fun startTracking(params: TrackingParams)

    fun stopTracking()
}
