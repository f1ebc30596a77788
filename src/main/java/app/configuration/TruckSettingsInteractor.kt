/*
 * Serves rent time options and movers price rules per city from companion state shared by all
 * instances. The getters seed that state lazily from the repository's stored copy. loadSettings
 * fetches from the repository unless network data is already held for the current value of
 * repository.getCitiesCount(). Callers that arrive while a fetch is running await that same
 * deferred.
 */
package app.configuration

import app.data.repository.SettingsRepository
import app.order.options.MoversRentConfigResult
import city.config.MinPriceRule
import city.config.RentTimeOptions
import core.result.BaseResult
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async

class TruckSettingsInteractor(
    private val repository: SettingsRepository,
) {

    class TruckExceptionHandler : AbstractCoroutineContextElement(CoroutineExceptionHandler),
        CoroutineExceptionHandler {
        // Failures of background work are ignored
        override fun handleException(context: CoroutineContext, exception: Throwable) {}
    }

    private val scope = CoroutineScope(
        SupervisorJob() +
                Dispatchers.Default +
                TruckExceptionHandler()
    )

    companion object {
        private var loaded = false
        private var fromCache = false
        private var requested = false

        // The fallback offers 60, 120, up to 480 minutes (1..8 hours), preselects 60, and matches
        // no tariff IDs.
        private val defaultZone =
            RentTimeOptions(
                tariffIds = emptySet(),
                timeMinutes = (1..8).map { it * 60 },
                defaultMinutes = 60,
                isFixedTariffAvailable = false
            )

        // -1 means nothing has been applied yet; loadSettings compares this with
        // repository.getCitiesCount().
        private var loadedCityId: Int = -1
        private var tariffsByCity: Map<Int, List<RentTimeOptions>> = mapOf()
        private var moversPriceByCity: Map<Int, List<MinPriceRule>> = mapOf()
    }

    private fun applyTruckSettings(value: MoversRentConfigResult, cityId: Int, fromCache: Boolean) {
        loaded = true
        Companion.fromCache = fromCache
        loadedCityId = cityId
        requested = false
        // Both maps are replaced outright, so cities missing from a new result lose their entries.
        tariffsByCity = value.rentTimeConfig
        moversPriceByCity = value.moversPriceConfig
    }

    private fun loadFromCache() {
        if (!loaded && !requested) {
            requested = true
            // Recorded with the stored copy so a later loadSettings can tell whether it still
            // fits.
            val cityId = repository.getCitiesCount()
            val settings = repository.getCachedTruckSettings()
            settings?.let {
                applyTruckSettings(it, cityId, true)
            }
        }
    }

    fun findTariff(cityId: Int, tariffId: Int): RentTimeOptions? {
        if (!loaded) {
            loadFromCache()
        }
        // The first rule whose tariffIds contains tariffId is returned; an unknown city or tariff
        // gives null.
        tariffsByCity[cityId]?.forEach {
            if (tariffId in it.tariffIds) {
                return it
            }
        }
        return null
    }

    fun findTariffOrDefault(cityId: Int, tariffId: Int): RentTimeOptions {
        return findTariff(cityId, tariffId) ?: defaultZone
    }

    private var loadJob: Deferred<BaseResult>? = null

    suspend fun loadSettings(): BaseResult {
        // Loaded settings stay valid while the city has not changed
        if (loaded && !fromCache && loadedCityId == repository.getCitiesCount()) {
            return BaseResult.createSuccess()
        }
        val job = loadJob
        if (job == null || !job.isActive) {
            loadJob = scope.async {
                // Read before the fetch, so the result is tagged with the value at request time
                // even if it changes during the request.
                val cityId = repository.getCitiesCount()
                val result = repository.getTruckSettings()
                if (result.isOk) {
                    applyTruckSettings(result, cityId, false)
                }
                return@async result
            }
        }
        return loadJob!!.await()
    }
}
