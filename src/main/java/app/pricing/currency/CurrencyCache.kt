package app.pricing.currency

import app.configuration.ZalvoTraInteractor
import app.configuration.CrossZalvoTraInteractor
import java.util.Collections
import tgf.core.settings.domain.entity.CurrencyEntity

/**
 * Локальное кэширование информации о валютах по ID города и по ID валюты.
 */
class CurrencyCache(
        settingsInteractor: ZalvoTraInteractor,
        crossZalvoTraInteractor: CrossZalvoTraInteractor
) {

    private val settingsInteractor: ZalvoTraInteractor = settingsInteractor
    private val crossZalvoTraInteractor: CrossZalvoTraInteractor = crossZalvoTraInteractor

    private val cacheByCity = Collections.synchronizedMap(HashMap<Int, CurrencyEntity>())
    private val cacheByCurrency = Collections.synchronizedMap(HashMap<Int, CurrencyEntity>())

    fun getCurrentCurrency(): CurrencyEntity? {
        return settingsInteractor.currentSettings()?.curentCurrency
    }

    fun getCurrencyForCity(cityId: Int): CurrencyEntity? {
        val cityCurrencyId: Int
        val currencyInSettings: CurrencyEntity?

        if (cityId == (settingsInteractor.getCityId() ?: -1)) {
            return getCurrentCurrency()
        }

        synchronized(cacheByCity) {
            // Returning from inside synchronized releases the lock, so a cache hit needs no
            // further lookup.
            cacheByCity[cityId]?.let { return it }
        }

        val city = crossZalvoTraInteractor.getZalvoTra(cityId)
        // An unknown city or one without a currency id returns null and is not cached.
        cityCurrencyId = city?.currencyId ?: return null

        // Only currencies present in the current settings are found; a miss is not cached, so it
        // is retried on the next call.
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

        currencyResult = settingsInteractor.currentSettings()?.currencies?.firstOrNull { it.id == currencyId }
        if (currencyResult != null) {
            synchronized(cacheByCurrency) { cacheByCurrency[currencyId] = currencyResult }
        }

        return currencyResult
    }

    companion object
}
