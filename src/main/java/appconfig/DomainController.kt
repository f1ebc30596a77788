/*
 * Provides per-city tariff time rules and price thresholds loaded from the settings repository,
 * keeping them in companion-object state shared by every instance. findTariff first fills that
 * state from the repository's stored copy through ensureLoaded, while loadSettings fetches fresh
 * data asynchronously. Both paths save the value of getRequestCount taken at load time as
 * cachedCityId.
 */
package appconfig

import app.city.CountThreshold
import app.city.TariffTimeRules
import app.order.result.MoversRentConfigResult
import app.settings.repository.SettingsRepository
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import network.result.StatusResult
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

class DomainController(
    private val repository: SettingsRepository,
) {

    private val scope = CoroutineScope(
        SupervisorJob().plus(Dispatchers.IO).plus(TruckExceptionHandler())
    )

    private var loadJob: Deferred<StatusResult>? = null

    private class TruckExceptionHandler : AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {
        // Uncaught coroutine errors are ignored.
        override fun handleException(context: CoroutineContext, exception: Throwable) {
        }
    }
    fun findTariff(cityId: Int, tariffId: Int) : TariffTimeRules? {
        if (!initialized) {
            ensureLoaded()
        }
        // Returns the first rule for the city whose tariffIds contains tariffId, or null if the
        // city or a matching rule is absent.
        return cityTariffs[cityId]?.firstOrNull {
            it.tariffIds.contains(tariffId)
        }
    }


    fun getTariffOrDefault(cityId: Int, tariffId: Int) = findTariff(
        cityId,
        tariffId
    ) ?: defaultSettings

    suspend fun loadSettings() : StatusResult {
        // A fetch happens when nothing is loaded, when the data came from the stored copy, or when
        // getRequestCount now differs from the value saved at the last load; otherwise an error
        // result is returned.
        if (!initialized || fromCache || cachedCityId != repository.getRequestCount()) {
            // An active job is reused, so concurrent callers await the same request.
            if (loadJob?.isActive != true) {
                loadJob = scope.async {
                    // Read before the request, so cachedCityId records the count as it was when
                    // this fetch started.
                    val currentCity = repository.getRequestCount()
                    repository.getTruckSettings().also {
                        if (it.isSuccessful) {
                            applySettings(it, currentCity, fromInternalCache = false)
                        }
                    }
                }
            }
            return loadJob!!.await()
        }
        return StatusResult.hasError()
    }

    private fun ensureLoaded() {
        if (!initialized && !fetching) {
            fetching = true
            val cityId = repository.getRequestCount()
            repository.cachedGfSettings()?.let {
                applySettings(it, cityId, fromInternalCache = true)
            }
        }
    }

    private fun applySettings(
        response: MoversRentConfigResult,
        cityId: Int, fromInternalCache: Boolean
    ) {
        initialized = true
        fromCache = fromInternalCache
        cachedCityId = cityId
        fetching = false
        cityTariffs = response.rentTimeConfig
        cityOptions = response.moversPriceConfig
    }

    companion object {
        private var initialized = false
        private var fromCache = false
        private var fetching = false
        private var cachedCityId = -1
        private var cityTariffs: Map<Int, List<TariffTimeRules>> = emptyMap()
        private var cityOptions: Map<Int, List<CountThreshold>> = emptyMap()

        /**
         * Fallback for getTariffOrDefault: an empty tariff set and the list 60, 120, … 480 made by
         * multiplying 1..8 by 60.
         */
        private val defaultSettings = TariffTimeRules(
            emptySet(),
            (IntRange(1, 8).map { it * 60 }),
            60,
            false
        )
    }
}
