package app.phone2

import tgf.core.utils.phone.PhoneTemplateEntity

/**
 * Утилита для работы с форматированием и нормализацией номеров телефонов.
 */
object PhoneFormatter {
    // ── Регулярные выражения ──────────────────────────────────────────────────

    /** Номера, начинающиеся с 89 или 789 */
    private val phonePattern89: Regex =
        "^(89|789)".toRegex()

    /** Номера, начинающиеся с 8025, 8029, 8033 или 8044 */
    private val pattern8025: Regex = "^(8025|8029|8033|8044)".toRegex()

    private val altPattern = pattern8025

    /** Номера, начинающиеся с 660 */
    private val pattern660: Regex = "^(660)".toRegex()

    // ── Основные утилиты ──────────────────────────────────────────────────────

    /**
     * Приводит российский номер "89..." (11 цифр) к виду "79...".
     */
    @JvmStatic
    fun normalizeRussianNumber(phoneNumber: String): String {
        val digits = extractDigits(phoneNumber)
        // Only 11-digit numbers starting with "89" are changed, and only the first "89".
        return if (digits.length == 11 && digits.startsWith("89")) {
            digits.replaceFirst("89", "79")
        } else digits
    }

    /**
     * Извлечение только чистых цифр номера телефона
     * Убирает все лишние символы (пробелы, скобки, дефисы, +)
     */
    @JvmStatic
    fun extractDigits(formattedPhoneNumber: String?): String {
        return formattedPhoneNumber?.filter { it.isDigit() } ?: ""
    }

    /**
     * Форматировать номер по шаблону, найденному для этого номера.
     *
     * @param phoneNumber номер телефона может содержать любые символы, не только чистые цифры
     */
    @JvmStatic
    fun formatPhone(phoneNumber: String?): String {
        if (phoneNumber.isNullOrEmpty()) {
            return "+"
        } else {
            // The lookup extracts digits itself. If no template matches, the raw input is returned
            // with "+" in front, unformatted.
            val template = PhoneTemplatesHelper.findTemplateForPhone(phoneNumber)
            return if (template != null) {
                formatByTemplate(phoneNumber, template)
            } else {
                "+$phoneNumber"
            }
        }
    }

    /**
     * Форматировать номер телефона по явно заданному шаблону
     * @param phoneNumber номер телефона может содержать любые символы, не только чистые цифры
     */
    @JvmStatic
    fun formatWithTemplate(phoneNumber: String?, template: PhoneTemplateEntity): String {
        if (phoneNumber.isNullOrEmpty()) {
            return "+"
        } else {
            return formatByTemplate(phoneNumber, template)
        }
    }

    /**
     * Основная реализация форматирования.
     */
    fun formatByTemplate(
        phoneNumber: String,
        template: PhoneTemplateEntity,
        skipCleanPhoneNumber: Boolean = false
    ): String {
        // With skipCleanPhoneNumber set, the caller must pass digits only.
        val digits =  if (!skipCleanPhoneNumber) extractDigits(phoneNumber) else phoneNumber
        // Unlike the public wrappers, empty input gives "+" plus the country code.
        if (digits.isEmpty()) return "+${template.code}"
        val formatted = StringBuilder("+")
        var digitsFormatted = 0
        // Pattern digits act like '#': each takes the next input digit, so the country code is
        // filled from the input. Separators are appended only while digits remain, and digits
        // beyond the pattern's slots are dropped.
        template.mask.forEach { chatByPattern ->
            when {
                chatByPattern == '#' || chatByPattern.isDigit() -> {
                    if(digitsFormatted < digits.length) {
                        formatted.append(digits[digitsFormatted])
                        digitsFormatted++
                    }
                }
                digitsFormatted < digits.length -> {
                    formatted.append(chatByPattern)
                }
            }
        }
        return formatted.toString()
    }

    // ── Геттеры паттернов ─────────────────────────────────────────────────────

    fun getPhonePattern89(): Regex = phonePattern89
    fun getPattern660(): Regex = pattern660

    // ── Проверка текста после ввода ───────────────────────────────────────────

    /**
     * Проверить заполнение телефона полностью по найденному для него шаблону, например:
     * "7(900)000-00-00"
     * "+7 (900) 000-00-00"
     */
    fun matchesAnyTemplate(phoneNumber: String?): Boolean {
        if (phoneNumber.isNullOrEmpty()) return false
        val template = PhoneTemplatesHelper.findTemplateForPhone(phoneNumber)
            ?: return false
        return matchesTemplate(
            phoneNumber,
            template
        )
    }

    /**
     * Проверить телефон на соответствие префиксам и длине этого шаблона.
     */
    fun matchesTemplate(phoneNumber: String?, template: PhoneTemplateEntity): Boolean {
        if (phoneNumber.isNullOrBlank()) return false
        val phoneNumberFixed = extractDigits(phoneNumber)

        // Prefix first, then length. The length range is inclusive. Example: an 11-digit "79..."
        // number matches the built-in Russian template.
        val startsWithPrefixMatch = template.prefixes.any { phoneNumberFixed.startsWith(it) }
        if (!startsWithPrefixMatch) return false

        return phoneNumberFixed.length in template.minLength..template.maxLength
    }
}
