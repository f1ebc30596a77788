/*
 * Keeps one in-memory settings entity from SettingsRepository and answers fee, payment, region and
 * city queries from it. The entity is seeded lazily from the repository's cached settings and
 * refreshed by load. Loads and bonus activation each reuse an active Deferred on a private scope,
 * so concurrent callers await one shared result. applySettings installs loaded settings: it
 * records their source and request count, clears the region lookup cache, stores the user id and
 * signals settingsFlow. The server time offset is restored from prefs at construction and updated
 * only from non-cached loads.
 */
package appconfig

import android.util.Log
import app.city.City
import app.city.CityInfo
import app.city.SettingsEntity
import app.clock.prefs.ClockPrefs
import app.log.TaggedLogger
import app.order.result.ActivatedResult
import app.time.NtpClock as ServerTimeClock
import app.settings.repository.SettingsRepository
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
import network.result.StatusResult
import java.util.Collections
import tgf.core.constants.PaymentType
import app.prefs5.UserSettings as VerificationPrefs

class CitySettingsInteractor(
    private val repository: SettingsRepository,
    private val authPrefs: VerificationPrefs,
    private val settPrefs: ClockPrefs,
    private val logger: TaggedLogger,
    private val crossCitySettingsInteractor: CrossCitySettingsInteractor,
) {
    private var hasLoaded = false
    private var fromInternalCache = false
    /**
     * Set before the cache read in initFromCache so an empty cache is not re-read on every getter
     * call; only clear or a non-cached apply resets it.
     */
    private var fromCache = false
    /**
     * After a network load this holds the repository.requestCount captured when the load started,
     * not a city id; after cache seeding it holds the cached city id. loadImp reloads whenever it
     * differs from the current requestCount.
     */
    private var cityId: Int = -1

    /**
     * Null results are stored too, so a city missing from the regions list is remembered as a miss
     * until the next applySettings or clear.
     */
    private val regionsCache = Collections.synchronizedMap(hashMapOf<Int, CityInfo?>())

    /**
     * Reused while active so overlapping load calls share one fetch instead of starting several.
     */
    private var loadJob: Deferred<StatusResult>? = null
    private var bonusJob: Deferred<ActivatedResult>? = null

    private var settings: SettingsEntity? = null
    /**
     * SupervisorJob keeps one failed child from cancelling the scope, and the empty handler
     * discards exceptions from launch; async failures still surface at await.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default + CoroutineExceptionHandler { _, _ -> })

    /**
     * With one extra slot and DROP_OLDEST, emit never suspends and bursts collapse; with no
     * replay, signals sent while nobody collects are lost.
     */
    private val settingsFlow = MutableSharedFlow<Unit>(
        extraBufferCapacity = 1,
        onBufferOverflow = BufferOverflow.DROP_OLDEST,
    )

    init {
        // Restores the persisted offset so ServerTimeClock is corrected before any load completes.
        val timeDiff = settPrefs.timeDiff
        ServerTimeClock.setOffsetMillis(timeDiff)
        Log.d("ZalvoTra", "Class:init " + System.identityHashCode(this))
    }

    fun updateUtcTime(utc: Long) {
        applyUtcTime(utc)
    }

    suspend fun activateGazpromBonus(): ActivatedResult {
        // Settings change only when the call succeeds, activation is reported and the current
        // settings do not already carry the flag. The repository cache is then cleared so the next
        // getSettings does not return the old flag.
        if (bonusJob?.isActive != true) {
            bonusJob = scope.async {
                repository.activateGazpromBonus().also {
                    if (!it.isSuccess() || !it.activated) {
                        return@async it
                    }

                    val lastSettings = settings?.takeIf { !it.isGazpromBonusActive } ?: return@async it

                    settings = lastSettings.copy(isGazpromBonusActive = true)

                    repository.clearSettingsCache()
                    scope.launch { settingsFlow.emit(Unit) }
                }
            }
        }
        return bonusJob!!.await()
    }

    /**
     * The division applies to whichever branch is taken, e.g. bonusesProcOfOrder 15 gives 0.15; a
     * missing value or unknown city gives 0.
     */
    fun getCommissionRate(cityId: Int): Float {
        val sett = currentSettings()
        return if (sett?.city?.id == cityId) {
            sett.bonusesProcOfOrder ?: 0
        } else {
            crossCitySettingsInteractor.findCity(cityId)?.bonusesProcOfOrder ?: 0
        } / 100F
    }

    fun getRegionFee(cityId: Int): Int {
        val sett = currentSettings()
        return if (sett?.city?.id == cityId) {
            sett.bonusesMinPrimaryPrice ?: 0
        } else {
            crossCitySettingsInteractor.findCity(cityId)?.bonusesMinPrimaryPrice ?: 0
        }
    }

    private fun applyUtcTime(utcTime: Long) {
        // E.g. server utc 1_000_500 with a local clock of 1_000_000 stores an offset of 500 ms,
        // which is also persisted for the next init.
        val value = utcTime - System.currentTimeMillis()
        settPrefs.timeDiff = value
        ServerTimeClock.setOffsetMillis(value)
    }

    fun describe(): String = buildString {
        val sett = currentSettings()
        if (sett == null) {
            append("sett:")
            append("NULL")
            return@buildString
        }

        val city = "${sett.city}"
        val regions = sett.regions?.joinToString(", ") { it.formatRegion() }
        append("city($city), regions($regions), fromCache:$fromCache")
        return@buildString
    }

    suspend fun clear() {
        // Cancelling makes a running load stop at ensureActive instead of reinstalling settings
        // after the reset below.
        loadJob?.cancel()
        settings = null
        hasLoaded = false
        fromInternalCache = false
        fromCache = false
        cityId = -1
        synchronized(regionsCache) { regionsCache.clear() }
        repository.clearSettingsCache()
    }

    fun getCity(): City? = currentSettings()?.city

    fun getCityId(): Int? = currentSettings()?.city?.id

    fun getPaymentTypes(forTaximeter: Boolean): Set<PaymentType> = currentSettings()
        ?.let {
            if (forTaximeter) it.notAvailablePayments + it.taximeterNotAvailablePayments
            else it.notAvailablePayments
        }
        ?: emptySet()

    fun getPaymentTypesForCity(cityId: Int, byTaximeter: Boolean): Set<PaymentType> = currentSettings()
        ?.let {
            val city = it.city
            // Per-city entries in citiesNotAvailablePayments take priority; a city without an
            // entry falls back to the current city's set.
            if (city != null && city.id == cityId) getPaymentTypes(byTaximeter)
            else it.citiesNotAvailablePayments[cityId] ?: getPaymentTypes(byTaximeter)
        }
        ?: emptySet()

    fun getRegion(cityId: Int): CityInfo? {
        // Locked as a whole because containsKey followed by put must not interleave with another
        // thread's lookup or with clear.
        synchronized(regionsCache) {
            return if (regionsCache.containsKey(cityId)) {
                regionsCache[cityId]
            } else {
                val cityPrices: CityInfo? = currentSettings()?.regions?.firstOrNull { it.cityId == cityId }
                regionsCache[cityId] = cityPrices
                cityPrices
            }
        }
    }

    fun getRegions(): List<CityInfo>? = currentSettings()?.regions

    fun getServiceFee(): Double {
        // 0.03 is used both when no settings exist and when the field is null.
        return currentSettings()?.sberSpasiboCashbackProc ?: 0.03
    }

    fun currentSettings(): SettingsEntity? {
        // Any getter can therefore trigger the synchronous cache read in initFromCache.
        if (settings == null) {
            initFromCache()
        }
        return settings
    }


    fun settingsEvents(): Flow<Unit> = settingsFlow

    fun isCityAvailable(cityId: Int): Boolean {
        return currentSettings()?.dostaButtonCities?.contains(cityId) ?: false
    }

    fun hasSettings(): Boolean = currentSettings() != null

    suspend fun load(forceNetwork: Boolean): StatusResult = loadImp(forceNetwork, false)

    private fun applySettings(newSettings: SettingsEntity, taxCityId: Int, fromInternalCache: Boolean) {
        // Only a non-cached apply resets fromCache.
        if (!fromInternalCache) {
            this.fromCache = false
        }

        this.hasLoaded = true
        this.fromInternalCache = fromInternalCache
        this.cityId = taxCityId
        this.settings = newSettings
        synchronized(regionsCache) { regionsCache.clear() }
        newSettings.userId?.takeIf { it != 0L }?.let { userId -> authPrefs.userId = userId }

        scope.launch { settingsFlow.emit(Unit) }
        logger.verbose("ZalvoTra", "init, ${describe()}")
    }

    private suspend fun loadImp(forceNetwork: Boolean, ignoreCache: Boolean): StatusResult {
        // Returns early only when a load has completed, the last result was not cached, cache is
        // not ignored, and requestCount is unchanged, e.g. cityId 3 with requestCount 3.
        if (!(!hasLoaded || ignoreCache || fromInternalCache || cityId != repository.requestCount)) {
            return StatusResult.success()
        }
        if (loadJob?.isActive != true) {
            loadJob = scope.async {
                val requestCount = repository.requestCount
                val result = repository.getSettings(forceNetwork || ignoreCache)

                val settings = result.settings
                if (!result.isSuccess() || settings == null) {
                    return@async StatusResult.error()
                }
                // Stops here if clear cancelled the job during the fetch, so stale settings are
                // not applied over the reset.
                ensureActive()


                applySettings(settings, requestCount, fromInternalCache = result.fromCache)

                // A cached response's utc is old, so applying it would skew the offset.
                if (!result.fromCache) {
                    applyUtcTime(settings.utc)
                }
                result
            }
        }

        return loadJob!!.await()
    }

    private fun initFromCache() {
        if (settings != null || fromCache) return

        logger.verbose("ZalvoTra", "initFromCache")
        fromCache = true

        val result = repository.cachedSettings()
        val settings = result?.settings ?: run {
            logger.verbose("ZalvoTra", "cache is Null")
            return
        }

        // Marked as internal cache, so the next load call still goes to the repository.
        applySettings(settings, settings.city?.id ?: -1, fromInternalCache = true)
    }

    private fun CityInfo.formatRegion(): CharSequence = "$cityId $service"
}
