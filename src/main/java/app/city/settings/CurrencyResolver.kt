/*
 * Resolves currency entities for a city or a currency id. Matches are looked up in the current
 * settings' currency list, and cross-city info supplies a city's currency id. Found results are
 * kept in two synchronized maps. Nothing is cached on a miss, so lookups that fail are repeated on
 * every call.
 */
package app.city.settings

import app.configuration.CitySettingsInteractor
import app.configuration.CrossCitySettingsInteractor
import tgf.core.settings.domain.entity.CurrencyEntity
import java.util.Collections
import java.util.HashMap

class CurrencyResolver(
    private val settingsInteractor: CitySettingsInteractor,
    private val crossCitySettingsInteractor: CrossCitySettingsInteractor,
) {

    /**
     * Maps a city id to its resolved currency. Entries are only added, never removed here.
     */
    private val cacheByCity: MutableMap<Int, CurrencyEntity> = Collections.synchronizedMap(
        HashMap<Int, CurrencyEntity>()
    )

    private val cacheByCurrency: MutableMap<Int, CurrencyEntity> = Collections.synchronizedMap(
        HashMap<Int, CurrencyEntity>()
    )

    fun defaultCurrency(): CurrencyEntity? = settingsInteractor.getSettings()?.defaultCurrency

    fun findCurrencyByCity(
        cityId: Int,
    ): CurrencyEntity? {
        // The current city returns the settings' default currency directly and is never cached. A
        // null current city id compares as -1.
        val id = if (cityId == (settingsInteractor.getCityId() ?: -1)) {
            return defaultCurrency()
        } else {
            cityId
        }

        val currency = synchronized(cacheByCity) { cacheByCity[id] }
        if (currency != null) {
            return currency
        }

        // Either missing link, the city info or a currency with that id, returns null without
        // caching.
        val currencyId = crossCitySettingsInteractor.getCityInfo(id)
            ?.currencyId
            ?: return null
        val foundCurrency = settingsInteractor.getSettings()?.currencies?.firstOrNull { it.id == currencyId }
            ?: return null

        synchronized(cacheByCity) {
            cacheByCity[id] = foundCurrency
        }

        return foundCurrency
    }

    /**
     * Looks up by currency id only in the current settings' list and caches the first match.
     */
    fun findCurrencyById(
        currencyId: Int,
    ): CurrencyEntity? {
        val currency = synchronized(cacheByCity) { cacheByCurrency[currencyId] }
        if (currency != null) {
            return currency
        }

        val foundCurrency = settingsInteractor.getSettings()?.currencies?.firstOrNull { it.id == currencyId }
            ?: return null

        synchronized(cacheByCurrency) {
            cacheByCurrency[currencyId] = foundCurrency
        }

        return foundCurrency
    }

    companion object
}
