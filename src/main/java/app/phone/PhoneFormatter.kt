/*
 * Lays a number's digits over a template mask for display, and checks a number against a
 * template's prefixes and length bounds. formatPhone finds the template through
 * PhoneTemplatesHelper, while formatWithTemplate takes one from the caller. Both return "+" for
 * null or empty input and hand the work to formatNumber. The object keeps no mutable state.
 * PhoneMaskTextWatcher uses its public regexes to rewrite raw input.
 */
package app.phone

import tgf.core.utils.phone.PhoneTemplateEntity

object PhoneFormatter {

    private val blockedPrefixPattern: Regex =
        Regex("^(8025|8029|8033|8044)")
    // Leading 89 or 789, rewritten to 79 on input
    val mobilePrefixPattern: Regex = Regex("^(89|789)")
    private val legacyPrefixPattern: Regex = blockedPrefixPattern
    // Leading 660, rewritten to 66 in the reported number
    val dropPrefixPattern: Regex = Regex("^(660)")

    /**
     * Walks the mask once and takes phone digits left to right. Digit characters in the mask take
     * a phone digit too, so they are not copied. A separator is written only while digits remain,
     * so the output stops right after the last digit. For example, mask "7 (###) ###-##-##" with
     * "7912" gives "+7 (912". Digits past the last slot are dropped.
     */
    fun formatNumber(
        phoneNumber: String,
        template: PhoneTemplateEntity,
        skipCleanPhoneNumber: Boolean = false
    ): String {
        var local = phoneNumber
        // Without filtering, separators in the input would be placed into digit slots.
        if (!skipCleanPhoneNumber) local = extractDigits(local)
        if (local.isEmpty()) return "+" + template.code
        val result = StringBuilder("+")
        var phoneIndex = 0
        // '#' and digits in the mask take the next phone digit, other characters are copied while digits remain
        for (ch in template.mask) {
            if (ch == '#' || ch.isDigit()) {
                if (phoneIndex < local.length) {
                    result.append(local[phoneIndex])
                    phoneIndex++
                }
            } else {
                if (phoneIndex < local.length) {
                    result.append(ch)
                }
            }
        }
        return result.toString()
    }

    @JvmStatic
    fun normalizeRussianPrefix(phoneNumber: String): String {
        val digits = extractDigits(phoneNumber)
        // Only an 11-digit number is rewritten: "89161234567" becomes "79161234567", but "8916" is
        // returned as is.
        return if (digits.length == 11 && digits.startsWith("89")) {
            digits.replaceFirst("89", "79")
        } else {
            digits
        }
    }

    @JvmStatic
    fun extractDigits(formattedPhoneNumber: String?): String {
        return formattedPhoneNumber?.filter { it.isDigit() } ?: ""
    }

    @JvmStatic
    fun formatPhone(phoneNumber: String?): String {
        if (phoneNumber.isNullOrEmpty()) return "+"
        val template = PhoneTemplatesHelper.findTemplateForPhone(phoneNumber)
            ?: return "+$phoneNumber"
        return formatNumber(phoneNumber, template)
    }

    @JvmStatic
    fun formatWithTemplate(phoneNumber: String?, template: PhoneTemplateEntity): String {
        if (phoneNumber.isNullOrEmpty()) return "+"
        return formatNumber(phoneNumber, template)
    }

    fun isValidPhone(phoneNumber: String?): Boolean {
        if (phoneNumber.isNullOrEmpty()) return false
        val template = PhoneTemplatesHelper.findTemplateForPhone(phoneNumber) ?: return false
        return matchesTemplate(phoneNumber, template)
    }

    fun matchesTemplate(phoneNumber: String?, template: PhoneTemplateEntity): Boolean {
        if (phoneNumber.isNullOrBlank()) return false
        val clean = extractDigits(phoneNumber)
        // The first prefix the digits start with decides the result, even if its length check
        // fails. Length counts digits only.
        for (prefix in template.prefixes) {
            if (clean.startsWith(prefix)) {
                return clean.length in template.minLength..template.maxLength
            }
        }
        return false
    }
}
