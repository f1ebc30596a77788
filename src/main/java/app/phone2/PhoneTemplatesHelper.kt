package app.phone2

import android.content.Context
import kotlin.coroutines.cancellation.CancellationException
import app.core.price.InstallSourceResolver
import app.phone.PhoneTemplates
import tgf.core.utils.phone.PhoneTemplateEntity

/**
 * Центральный источник правил парсинга телефонов.
 *
 * Шаблоны телефонов берутся из [AppScheduler].
 * Этот класс предоставляет методы для их получения и выбора подходящего шаблона.
 */
object PhoneTemplatesHelper {

    private var defaultTemplate: PhoneTemplateEntity? = null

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

    /** Ленивый шаблон телефона по умолчанию для России */
    private val defaultTemplateLazy: Lazy<PhoneTemplateEntity> =
        lazy { findRussianTemplate() }

    /**
     * Поиск типового шаблона России
     */
    private fun findRussianTemplate(): PhoneTemplateEntity =
        PhoneTemplates.templates.find { it.countryIsoCode == "ru" } ?: PhoneTemplateEntity(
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

    private var recentTemplates: List<PhoneTemplateEntity> = mutableListOf<PhoneTemplateEntity>()

    /**
     * Найти шаблон для номера телефона.
     *
     * Последовательность такая:
     * 1. Проверка шаблона по умолчанию.
     * 2. Поиск в кэше недавних шаблонов.
     * 3. Если в недавних не найден — пройти по всем шаблонам и найти совпадение по префиксу.
     *
     * Найденный шаблон добавляется в начало списка недавних (макс. 20 шт.).
     */
    private fun findTemplateForNumber(phoneNumber: String): PhoneTemplateEntity? {
        val cleanPhone = PhoneFormatter.extractDigits(phoneNumber)

        // Set only by getDefaultPhoneTemplate. Until then the search starts with the recent cache.
        defaultTemplate?.let {
            if (matchesPrefix(cleanPhone, it)) {
                return it
            }
        }
        for (template in recentTemplates) {
            if (matchesPrefix(cleanPhone, template)) {
                return template
            }
        }

        // The first match in list order wins. The match goes to the front of a new list, and past
        // 20 entries the last one is dropped.
        val found = getAllTemplates().find { matchesPrefix(cleanPhone, it) }
        if (found != null) {
            val list = mutableListOf<PhoneTemplateEntity>()
            list.add(found)
            list.addAll(recentTemplates)
            if (list.size > 20) list.removeAt(list.lastIndex)
            recentTemplates = list
        }
        return found
    }

    /**
     * Проверить, совпадает ли номер с префиксами шаблона.
     * Короткий префикс покрывает длинный: "7" подходит для "79" и наоборот.
     */
    private fun matchesPrefix(cleanPhone: String, template: PhoneTemplateEntity): Boolean {
        // A shorter input matches if it begins a prefix. So "7" matches "79" while typing, and
        // "7912" matches "79" once it is longer.
        for (prefix in template.prefixes) {
            if (cleanPhone.length > prefix.length) {
                if (cleanPhone.startsWith(prefix)) return true
            } else {
                if (prefix.startsWith(cleanPhone)) return true
            }
        }
        return false
    }

    /** Найти шаблон по ISO-коду страны */
    fun findTemplateByIsoCode(countryISOCode: String): PhoneTemplateEntity? =
        getAllTemplates().firstOrNull { it.countryIsoCode.equals(countryISOCode, ignoreCase = true) }

    /** Найти шаблон для номера телефона (делегат [findTemplateForNumber]) */
    fun findTemplateForPhone(phoneNumber: String): PhoneTemplateEntity? =
        findTemplateForNumber(phoneNumber)

    /** Шаблон России: из списка шаблонов или встроенный. */
    fun getDefaultTemplate(): PhoneTemplateEntity =
        defaultTemplateLazy.value

    /**
     * Возвращает шаблон телефона, сопоставленный с источником установки [context].
     *
     * По контексту определяется код страны через [InstallSourceResolver],
     * затем шаблон ищется по [getAllTemplates].
     * Если шаблон определить не удалось — возвращает [fallback] (запоминает его,
     * если источник был получен без ошибки),
     * по умолчанию — шаблон "Unknown".
     */
    suspend fun getDefaultPhoneTemplate(
        context: Context,
        fallback: PhoneTemplateEntity = UNKNOWN_TEMPLATE
    ): PhoneTemplateEntity {
        // defaultTemplate is set on every path below except a failed fetch, fallback included, so
        // later calls return the first result.
        defaultTemplate?.let {
            return it
        }
        var isResolved = false
        try {
            val countryIso = InstallSourceResolver.getSourceFromContext(context)
                ?: InstallSourceResolver.fetchSource(context)

            if (!countryIso.isNullOrEmpty()) {
                val template = findTemplateByIsoCode(countryIso)
                if (template != null) {
                    defaultTemplate = template
                    isResolved = true
                }
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            // источник не определён — используется fallback
            return fallback
        }
        if (!isResolved) {
            defaultTemplate = fallback
        }
        return defaultTemplate ?: fallback
    }

    /** Все шаблоны телефонов */
    fun getAllTemplates(): List<PhoneTemplateEntity> =
        PhoneTemplates.templates

    /**
     * Внимание!!! Обязательно вызвать до того, как начнется любой ввод телефона в поле.
     * Загрузка шаблона телефона по умолчанию на основании источника установки.
     */
    suspend fun loadDefaultTemplate(context: Context) {
        getDefaultPhoneTemplate(context)
    }

    /**
     * Возвращает шаблон телефона, соответствующий источнику установки [context],
     * или `null`, если определить источник не удалось.
     */
    fun getTemplateForContext(context: Context): PhoneTemplateEntity? {
        // Returns the cached default first. Otherwise it uses the saved source instead of fetching
        // one, and it caches nothing.
        defaultTemplate?.let {
            return it
        }

        val countryIso = InstallSourceResolver.getSourceFromContext(context)
            ?: InstallSourceResolver.getSavedSource()

        if (!countryIso.isNullOrEmpty()) {
            return findTemplateByIsoCode(countryIso)
        }
        return null
    }

}
