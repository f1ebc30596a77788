/*
 * Keeps the current city settings in memory and serves bonus, payment, region and commission
 * lookups from them. Settings come from the repository's cache on first access, or from a load
 * that several callers can share. Each new set of settings clears the region cache, sends the user
 * id if there is one and signals settingsFlow. Server time from network results sets the clock
 * offset. reset cancels any running load and clears the state, so the next read goes back to the
 * cache.
 */
package app.configuration

import android.util.Log
import app.data.repository.SettingsRepository
import app.order.options.ActivatedResult
import app.order.options.SettingsResult
import app.stream.state.UserIdStore
import app.time.NtpClock
import logging.Logger
import city.config.CityDetails
import city.config.CityInfo
import city.config.CitySettings
import core.result.BaseResult
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import settings.PreferencesStore
import tgf.core.constants.PaymentType
import java.util.Collections
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

/** Логика инициализации и доступа к [CitySettings], кеш, обновление. */
class CitySettingsInteractor(
    private val repository: SettingsRepository,
    private val settPrefs: PreferencesStore,
    private val logger: Logger,
    private val crossCitySettingsInteractor: CrossCitySettingsInteractor,
) {

    /**
     * SupervisorJob keeps one failing child from cancelling the scope, so later loads and emits
     * still run.
     */
    private val scope =
        CoroutineScope(SupervisorJob() + Dispatchers.Default + ErrorHandler())

    /**
     * With no replay and one extra slot that drops the oldest, emit never suspends and quick
     * changes collapse into one signal; late collectors miss earlier signals.
     */
    private val settingsFlow =
        MutableSharedFlow<Unit>(
            extraBufferCapacity = 1,
            onBufferOverflow = BufferOverflow.DROP_OLDEST
        )

    // Последние настройки города
    private var settings: CitySettings? = null

    /**
     * Set only by applySettings; with the other flags it decides whether loadImp can return at
     * once.
     */
    private var cityInitialized: Boolean = false

    // Настройки из кеша
    private var fromInternalCache = false
    /**
     * Stops the cache from being read more than once; it is set back to false only by reset or by
     * settings that did not come from the cache.
     */
    private var cacheRead = false

    /**
     * These hold the running load and bonus activation so callers that overlap await one request
     * instead of starting another.
     */
    private var loadDeferred: Deferred<BaseResult>? = null
    private var bonusDeferred: Deferred<ActivatedResult>? = null

    // Идентификатор последнего города, где читались настройки
    private var cityId: Int = -1

    // Доступные регионы, индекс - идентификатор региона
    private val regionsCache: MutableMap<Int, CityDetails?> =
        Collections.synchronizedMap(mutableMapOf())

    /**
     * The stored offset is applied before any network sync, so the clock uses the last known
     * server difference.
     */
    init {
        // Загрузка сохраненного смещения времени
        NtpClock.setOffsetMillis(settPrefs.getStoredDiffMillis())
        Log.d("ZalvoTra", "Class:init ${System.identityHashCode(this)}")
    }

    /** Загрузка настроек */
    private suspend fun loadImp(forceNetwork: Boolean, forceReload: Boolean): BaseResult {
        // An early success needs settings that came from the network, no forced reload, and a
        // stored cityId equal to the repository's current cities count, which loadImp stores
        // through applySettings.
        if (cityInitialized &&
            !forceReload &&
            !fromInternalCache &&
            cityId == repository.getCitiesCount()
        ) {
            // Уже есть для текущего города
            // И перезагрузка не нужна
            // И реально читался с сервера, а не из кеша
            return BaseResult.createSuccess()
        }
        // A caller that arrives during a load joins it, even if it passed other flags.
        if (loadDeferred == null || !loadDeferred!!.isActive) {
            // Не в процессе загрузки
            loadDeferred =
                scope.async {
                    // The count is read before the request and stored as cityId, which the
                    // early-return check in loadImp compares later.
                    val oldCount: Int = repository.getCitiesCount()
                    val result: SettingsResult =
                        repository.getSettings((forceNetwork || forceReload))
                    val newSettings: CitySettings? = result.settings
                    if (result.isOk && newSettings != null) {
                        // If reset cancelled this load, settings that arrive late are not applied.
                        ensureActive()
                        applySettings(newSettings, oldCount, result.fromCache)
                        // Only network results carry a server time worth syncing; cached ones
                        // would set a stale offset.
                        if (!result.fromCache) {
                            syncTimeOffset(newSettings.serverTime)
                        }
                        result
                    } else {
                        BaseResult.createError()
                    }
                }
        }
        // Failures of the async block are kept in the Deferred and thrown here, not passed to
        // ErrorHandler.
        return loadDeferred!!.await()
    }

    /** Применение новых настроек */
    private fun applySettings(newSettings: CitySettings, cityId: Int, fromInternalCache: Boolean) {
        // Network settings make the cache worth reading again after a later reset.
        if (!fromInternalCache) {
            this.cacheRead = false
        }
        this.cityInitialized = true
        this.fromInternalCache = fromInternalCache
        this.cityId = cityId
        settings = newSettings
        // Regions are looked up again from the new settings on the next getRegion call.
        synchronized(regionsCache) { regionsCache.clear() }
        // The user id is skipped when it is 0.
        scope.launch {
            val userId: Long = newSettings.userId
            if (userId != 0L) {
                UserIdStore.emitUserId(userId)
            }
            settingsFlow.emit(Unit)
        }
        logger.log("ZalvoTra", "init, ${describe()}")
    }

    /**
     * Чтение из кеша, если необходимо. Только если не были установлены актуальные настройки и еще
     * не читался кеш
     */
    private fun initFromCache() {
        if (settings == null && !cacheRead) {
            logger.log("ZalvoTra", "initFromCache")
            // Set before the read so that an empty cache is not read again on every getSettings
            // call.
            cacheRead = true
            val item: SettingsResult? = repository.getCachedSettings()
            val newSettings: CitySettings? = item?.settings
            if (newSettings != null) {
                val cityInfo: CityInfo? = newSettings.cityInfo
                // Cached settings without cityInfo store -1 as the city id.
                applySettings(newSettings, cityInfo?.id ?: -1, true)
            } else {
                logger.log("ZalvoTra", "cache is Null")
            }
        }
    }

    fun syncTimeOffset(utcTime: Long) {
        // For example, a server time 1500 ms ahead of the device gives an offset of +1500, which
        // is saved and applied.
        val newDiff = utcTime - System.currentTimeMillis()
        settPrefs.setStoredDiffMillis(newDiff)
        NtpClock.setOffsetMillis(newDiff)
    }

    fun describe(): String = buildString {
        val sett = getSettings()
        if (sett == null) {
            append("sett:NULL")
        } else {
            val cityInfo: CityInfo? = sett.cityInfo
            val regions: String = sett.regions.joinToString(", ") { "${it.cityId} ${it.name}" }
            append("city($cityInfo), regions($regions), fromCache:$cacheRead")
        }
    }

    /** Сброс всего */
    suspend fun reset() {
        // Callers waiting on the cancelled load get a CancellationException from await.
        loadDeferred?.cancel()
        settings = null
        cityInitialized = false
        fromInternalCache = false
        cacheRead = false
        cityId = -1
        synchronized(regionsCache) { regionsCache.clear() }
        repository.clearSettingsCache()
    }

    /** Синхронизация смещения времени по переданному времени UTC */
    fun updateUtcTime(utcTime: Long) {
        syncTimeOffset(utcTime)
    }

    /** Активация гпбонуса */
    suspend fun activateGazpromBonus(): ActivatedResult {
        // Overlapping calls share one activation request.
        if (bonusDeferred == null || !bonusDeferred!!.isActive) {
            bonusDeferred =
                scope.async {
                    val respItem: ActivatedResult = repository.activateGazpromBonus()
                    if (respItem.isOk && respItem.activated) {
                        settings
                            ?.let { tmp ->
                                if (!tmp.isBonusAccrualAllowed) {
                                    settings = settings?.copy(isBonusAccrualAllowed = true)
                                    repository.clearSettingsCache()
                                    scope.launch { settingsFlow.emit(Unit) }
                                }
                            }
                    }
                    respItem
                }
        }
        return bonusDeferred!!.await()
    }

    /** Процент зачисления бонусов на счет с поездки в городе */
    fun getCityRatio(cityId: Int): Float {
        val sett: CitySettings? = getSettings()
        // The current city uses its own ratio; other cities use cross-city info, and unknown ones
        // get 0. A value of 15 becomes 0.15.
        val bonusesRatio =
            if (sett != null && sett.cityInfo?.id == cityId) {
                sett.bonusRatio ?: 0
            } else {
                crossCitySettingsInteractor.getCityInfo(cityId)?.bonusesProcOfOrder ?: 0
            }
        return bonusesRatio / 100.0f
    }

    /** Лимит расходования бонусов на заказ */
    fun getCityLimit(cityId: Int): Int {
        val sett: CitySettings? = getSettings()
        if (sett != null && sett.cityInfo?.id == cityId) {
            return sett.bonusLimit
        }
        // Cities other than the current one take their limit from cross-city info, or 0 when it is
        // missing.
        return crossCitySettingsInteractor.getCityInfo(cityId)?.bonusesMinPrimaryPrice ?: 0
    }

    fun getCityInfo(): CityInfo? = getSettings()?.cityInfo

    fun getCityId(): Int? = getSettings()?.cityInfo?.id

    /** Получить доступные способы оплаты для всех текущих тарифов, с учетом таксометра */
    fun getPaymentTypes(byTaximeter: Boolean): Set<PaymentType> {
        // With no settings there are no payment types.
        val sett: CitySettings = getSettings() ?: return setOf()
        return if (byTaximeter) {
            // With the taximeter, its types are added to the normal ones.
            sett.paymentTypes.plus(sett.taximeterPaymentTypes)
        } else {
            sett.paymentTypes
        }
    }

    /** Получить доступные способы оплаты для города, с учетом таксометра */
    fun getPaymentTypesForCity(cityId: Int, byTaximeter: Boolean): Set<PaymentType> {
        val sett: CitySettings = getSettings() ?: return setOf()
        return if (sett.cityInfo?.id == cityId) {
            getPaymentTypes(byTaximeter)
        } else {
            // Another city uses its own entry in cityPaymentTypes, or the current city's types
            // when it has no entry.
            sett.cityPaymentTypes[cityId] ?: getPaymentTypes(byTaximeter)
        }
    }

    /** Доступный регион по идентификатору */
    fun getRegion(cityId: Int): CityDetails? =
        synchronized(regionsCache) {
            if (regionsCache.containsKey(cityId)) {
                regionsCache[cityId]
            } else {
                val region: CityDetails? =
                    getSettings()?.regions?.find { reg -> reg.cityId == cityId }
                regionsCache[cityId] = region
                region
            }
        }

    /** Доступные регионы */
    fun getRegions(): List<CityDetails>? = getSettings()?.regions

    /**
     * 0.03 is used while there are no settings.
     */
    fun getCommissionRate(): Double = getSettings()?.commissionRate ?: 0.03

    /** Учитывается чтение из кеша */
    fun getSettings(): CitySettings? {
        // While nothing has been loaded, every read tries the cache first, but initFromCache reads
        // it only once.
        if (settings == null) {
            initFromCache()
        }
        return settings
    }

    /** Событие об изменении настроек */
    fun getSettingsFlow(): Flow<Unit> = settingsFlow

    /** Проверка, доступен ли заказ из города */
    fun isCityAvailable(cityId: Int): Boolean =
        getSettings()?.availableCityIds?.contains(cityId) ?: false

    /**
     * This may trigger the one cache read.
     */
    fun hasSettings(): Boolean = getSettings() != null

    /** Загрузка настроек */
    suspend fun loadSettings(forceNetwork: Boolean): BaseResult = loadImp(forceNetwork, false)

    /** Обработчик исключений корутин, подавляет их */
    private class ErrorHandler :
        AbstractCoroutineContextElement(CoroutineExceptionHandler),
        CoroutineExceptionHandler {

        // Exceptions from launched coroutines in the scope are dropped.
        override fun handleException(context: CoroutineContext, exception: Throwable) {}
    }
}
