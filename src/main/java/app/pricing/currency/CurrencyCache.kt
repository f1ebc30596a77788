/*
 * Resolves currency entities by city id or by currency id from the current city settings' currency
 * list, and stores successful lookups in two synchronized maps. For the current city it bypasses
 * the cache and reads live settings. For other cities, cross-city settings supply the currency id,
 * which must then be found in the current settings' list. A null result is never cached, so it is
 * looked up again on the next call.
 */
package app.pricing.currency

import app.configuration.CitySettingsInteractor
import app.configuration.CrossCitySettingsInteractor
import java.util.Collections
import tgf.core.settings.domain.entity.CurrencyEntity

/**
 * Локальное кэширование информации о валютах по ID города и по ID валюты.
 */
class CurrencyCache(
        settingsInteractor: CitySettingsInteractor,
        crossCitySettingsInteractor: CrossCitySettingsInteractor
) {

    private val settingsInteractor: CitySettingsInteractor = settingsInteractor
    private val crossCitySettingsInteractor: CrossCitySettingsInteractor = crossCitySettingsInteractor

    /**
     * Keyed by city id.
     */
    private val cacheByCity = Collections.synchronizedMap(HashMap<Int, CurrencyEntity>())
    /**
     * Keyed by currency id.
     */
    private val cacheByCurrency = Collections.synchronizedMap(HashMap<Int, CurrencyEntity>())

    fun getCurrentCurrency(): CurrencyEntity? {
        return settingsInteractor.currentSettings()?.curentCurrency
    }

    fun getCurrencyForCity(cityId: Int): CurrencyEntity? {
        val cityCurrencyId: Int
        val currencyInSettings: CurrencyEntity?

        if (cityId == (settingsInteractor.getCityId() ?: -1)) {
            // When getCityId is null, the check above compares against -1, so only a cityId of -1
            // takes this path.
            return getCurrentCurrency()
        }

        synchronized(cacheByCity) {
            cacheByCity[cityId]?.let { return it }
        }

        val city = crossCitySettingsInteractor.getCitySettings(cityId)
        // Returns null when the city has no settings or no currency id.
        cityCurrencyId = city?.currencyId ?: return null

        // Takes the first currency with a matching id. If the current settings do not list it, the
        // result is null and nothing is cached.
        currencyInSettings = settingsInteractor.currentSettings()?.currencies?.firstOrNull { it.id == cityCurrencyId }
        if (currencyInSettings != null) {
            synchronized(cacheByCity) { cacheByCity[cityId] = currencyInSettings }
        }

        return currencyInSettings
    }

    fun getCurrencyById(currencyId: Int): CurrencyEntity? {
        var currencyResult: CurrencyEntity?
        synchronized(cacheByCity) {
            cacheByCurrency[currencyId]?.let { return it }
        }

        // Linear search for the first entry with a matching id.
        currencyResult = settingsInteractor.currentSettings()?.currencies?.firstOrNull { it.id == currencyId }
        if (currencyResult != null) {
            synchronized(cacheByCurrency) { cacheByCurrency[currencyId] = currencyResult }
        }

        return currencyResult
    }

    companion object
}
