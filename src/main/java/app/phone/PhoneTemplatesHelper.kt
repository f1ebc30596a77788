/*
 * Finds phone templates from PhoneTemplates.templates, either by country ISO code or by a number's
 * leading digits. A number lookup tries three places in order: the detected default template, then
 * a list of recently matched templates, then the full list. A new hit goes to the front of the
 * recent list. resolveDefaultTemplate detects the device's country and caches the result, which
 * findDefaultTemplate and number lookups reuse. All state lives in this process-wide object.
 */
package app.phone

import android.content.Context
import kotlin.coroutines.cancellation.CancellationException
import app.device.DeviceInfo
import tgf.core.utils.phone.PhoneTemplateEntity

object PhoneTemplatesHelper {

    // Most recently matched templates, newest first, checked before the full list
    private var templates: List<PhoneTemplateEntity> = ArrayList()

    /**
     * Built on the first read of defaultTemplate.
     */
    private val defaultTemplateLazy: Lazy<PhoneTemplateEntity> =
        lazy { findRussiaTemplate() }

    /**
     * Only resolveDefaultTemplate sets this.
     */
    private var cachedTemplate: PhoneTemplateEntity? = null
    /**
     * Used by resolveDefaultTemplate when no country template is found. Its prefix list is empty,
     * so number lookups never pick it.
     */
    private val UNKNOWN_TEMPLATE = PhoneTemplateEntity(
        -1,
        "Unknown",
        "Unknown",
        "Unknown",
        "unknown",
        "",
        "",
        0,
        Int.MAX_VALUE,
        emptyList()
    )

    val defaultTemplate: PhoneTemplateEntity
        get() = defaultTemplateLazy.value

    private fun findRussiaTemplate(): PhoneTemplateEntity {
        // Falls back to a built-in template when the list has no "ru" entry, so defaultTemplate
        // always has a value.
        return PhoneTemplates.templates.firstOrNull { it.countryIsoCode == "ru" }
            ?: PhoneTemplateEntity(
                0,
                "Russia",
                "Россия",
                "Россия",
                "ru",
                "7",
                "7 (###) ###-##-##",
                11,
                11,
                listOf("73", "74", "75", "78", "79", "7000")
            )
    }

    /**
     * A template joins the recent list only after missing it, so the list holds no duplicates.
     * Beyond 20 entries the oldest is dropped. Input with no digits matches the first template
     * that has any prefix.
     */
    private fun findTemplateForNumber(phoneNumber: String): PhoneTemplateEntity? {
        val cleanPhone = PhoneFormatter.extractDigits(phoneNumber)
        cachedTemplate?.let { cached ->
            if (matchesAnyPrefix(cleanPhone, cached)) return cached
        }
        for (template in templates) {
            if (matchesAnyPrefix(cleanPhone, template)) {
                return template
            }
        }
        val newTemplate = getTemplates().firstOrNull { t -> matchesAnyPrefix(cleanPhone, t) }
        newTemplate?.let { found ->
            val updated = ArrayList<PhoneTemplateEntity>()
            updated.add(found)
            updated.addAll(templates)
            if (updated.size > 20) {
                updated.removeAt(updated.size - 1)
            }
            templates = updated
        }
        return newTemplate
    }

    // A partial number matches when it is a prefix of a template prefix, a longer one when it starts with it
    private fun matchesAnyPrefix(cleanPhone: String, template: PhoneTemplateEntity): Boolean {
        for (prefix in template.prefixes) {
            if (cleanPhone.length > prefix.length) {
                if (cleanPhone.startsWith(prefix)) return true
            } else {
                if (prefix.startsWith(cleanPhone)) return true
            }
        }
        return false
    }

    fun findTemplateByIso(countryISOCode: String): PhoneTemplateEntity? {
        // The match ignores case, so "RU" finds the "ru" template.
        return getTemplates().firstOrNull { t -> t.countryIsoCode.equals(countryISOCode, ignoreCase = true) }
    }

    fun findTemplateForPhone(phoneNumber: String): PhoneTemplateEntity? {
        return findTemplateForNumber(phoneNumber)
    }

    fun getTemplates(): List<PhoneTemplateEntity> {
        return PhoneTemplates.templates
    }

    /**
     * Returns the cached result if resolveDefaultTemplate has stored one. Otherwise it looks up
     * the country without caching what it finds.
     */
    fun findDefaultTemplate(context: Context): PhoneTemplateEntity? {
        cachedTemplate?.let { return it }
        var countryCode: String? = DeviceInfo.readCountryCodeFromTelephony(context)
        if (countryCode == null) {
            countryCode = DeviceInfo.getCachedCountryCode()
        }
        if (countryCode != null && countryCode.length > 0) {
            return findTemplateByIso(countryCode)
        }
        return null
    }

    suspend fun resolveDefaultTemplate(
        context: Context,
        defaultValue: PhoneTemplateEntity = UNKNOWN_TEMPLATE
    ): PhoneTemplateEntity {
        // The first result, including the fallback when no country is found, is cached for the process lifetime, so a later
        // call never retries detection.
        cachedTemplate?.let { return it }
        try {
            var countryCode = DeviceInfo.readCountryCodeFromTelephony(context)
            if (countryCode == null) {
                countryCode = DeviceInfo.resolveCountryCode(context)
            }
            if (countryCode != null && countryCode.length > 0) {
                val t = findTemplateByIso(countryCode)
                if (t != null) {
                    cachedTemplate = t
                    return t
                }
            }
        } catch (e: CancellationException) {
            throw e
        } catch (_: Exception) {
            return defaultValue
        }
        cachedTemplate = defaultValue
        return defaultValue
    }

    /**
     * The result is discarded; the call only fills the cache.
     */
    suspend fun preloadDefaultTemplate(context: Context) {
        resolveDefaultTemplate(context)
    }
}
