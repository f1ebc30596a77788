/*
 * Loads auth settings once in the background and answers per-phone lookups against them. load
 * fetches from the repository, swaps in the new list and clears the lookup cache under the cache
 * lock, then signals getSettingsUpdates collectors. findSetting matches the phone's template
 * against the list and memoizes the result by digits-only phone, and the other lookups read fields
 * off that result. Until load succeeds, lookups see an empty list and return null.
 */
package app.auth

import app.android.extensions.digitsOnly
import app.auth.repository.AuthRepository
import app.phone.PhoneTemplatesHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.launch
import tgf.core.auth.domain.entity.AuthSettingEntity
import tgf.core.constants.TGFService
import java.util.Collections

class AuthSettingsStore(
    private val repository: AuthRepository
) {

    private var settings: List<AuthSettingEntity> = emptyList()
    /**
     * Holds null results too, so containsKey rather than a null check decides a hit.
     */
    private val cache = Collections.synchronizedMap(HashMap<String, AuthSettingEntity?>())

    /**
     * No replay and a one-slot buffer that drops the oldest, so emit never suspends; a collector
     * that subscribes after the emit does not see it.
     */
    private val settingsUpdates = MutableSharedFlow<Unit>(
        replay = 0, extraBufferCapacity = 1, onBufferOverflow = BufferOverflow.DROP_OLDEST
    )

    private var initialized = false

    fun getSettingsUpdates(): SharedFlow<Unit> {
        return settingsUpdates
    }

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    fun load() {
        if (initialized) {
            return
        }
        // Set before the fetch starts, so later calls return at once even if the fetch fails.
        initialized = true
        scope.launch {
            val authSettings = repository.getAuthSettings()
            // ошибки загрузки игнорируются
            if (authSettings.isOk) {
                synchronized(cache) {
                    settings = authSettings.settings
                    cache.clear()
                }
                settingsUpdates.emit(Unit)
            }
        }
    }

    fun isEnabled(phone: String, appDefaultService: TGFService): Boolean =
        findSetting(phone, appDefaultService)?.isRobotCallEnabled ?: false

    fun findSettingId(phone: String, appDefaultService: TGFService): Int? =
        findSetting(phone, appDefaultService)?.authCodeTtlSec

    fun findSettingValue(phone: String, appDefaultService: TGFService): Int? =
        findSetting(phone, appDefaultService)?.let {
            // A negative retryCodeTtlSec counts as unset: retry -1 with auth 60 gives 60, retry 0
            // gives 0.
            if (it.retryCodeTtlSec != null && it.retryCodeTtlSec >= 0) {
                it.retryCodeTtlSec
            } else {
                it.authCodeTtlSec
            }
        }

    fun findSetting(phone: String, appDefaultService: TGFService): AuthSettingEntity? {
        val digitsOnlyPhone = phone.digitsOnly()
        synchronized(cache) {
            // The cache is emptied when settings arrive, so a lookup made before load finishes
            // is worked out again afterwards.
            if (cache.containsKey(digitsOnlyPhone)) {
                return cache[digitsOnlyPhone]
            }
        }
        val template = PhoneTemplatesHelper.findTemplateForPhone(phone)
        if (template != null) {
            var samePhoneSetting: AuthSettingEntity? = null
            var sameService: AuthSettingEntity? = null
            var sameCountry: AuthSettingEntity? = null
            val loadedSettings = settings
            // Within one pass a later match overwrites an earlier one in each bucket.
            for (entity in loadedSettings) {
                if (entity.service == appDefaultService) {
                    if (entity.idPhoneTemplate == template.id) {
                        samePhoneSetting = entity
                    }
                    if (entity.isDefault) {
                        sameService = entity
                    }
                } else if (entity.service.serviceGroup == appDefaultService.serviceGroup && entity.service.region.countryCode.equals(template.countryIsoCode, ignoreCase = true)) {
                    sameCountry = entity
                }
            }
            // Priority: exact template for this service, then this service's default, then a
            // same-group service in the template's country.
            val setting = samePhoneSetting ?: (sameService ?: sameCountry)
            synchronized(cache) {
                // Skips caching when load swapped the list during the scan, so a result from the
                // old list is not kept.
                if (loadedSettings === settings) {
                    cache[digitsOnlyPhone] = setting
                }
            }
            return setting
        } else {
            return null
        }
    }
}
