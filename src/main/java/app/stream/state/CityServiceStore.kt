/*
 * Holds the latest city and service pair in a process-wide state flow that stays null until
 * emitCityService first runs; readers get it read-only through getCityServiceFlow.
 */
package app.stream.state

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import tgf.core.constants.TGFService

object CityServiceStore {

    private val cityServiceState = MutableStateFlow<CityService?>(null)

    fun getCityServiceFlow(): StateFlow<CityService?> {
        return cityServiceState
    }

    suspend fun emitCityService(cityService: CityService) {
        cityServiceState.emit(cityService)
    }

    /**
     * A plain class with no equals override, so the flow compares by reference and a new instance
     * with equal values still reaches collectors.
     */
    class CityService(
        val cityId: Int,
        val service: TGFService
    )
}
