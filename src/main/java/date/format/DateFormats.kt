/*
 * Shares DateFormatter instances for fixed numeric date and time patterns. All of them use one
 * locale, chosen on first use: the en-US-POSIX tag, then English, then the device default,
 * stepping down only if the previous attempt throws.
 */
package date.format

import app.dateformat.DateFormatter
import java.util.Locale

internal object DateFormats {
    /**
     * This must stay above the formatters. Object properties initialise top to bottom, and each
     * formatter reads locale while it is being built.
     */
    private val localeLazy = lazy { createLocale() }

    private val locale: Locale
        get() = localeLazy.value

    private fun createLocale(): Locale {
        return runCatching {
            Locale.forLanguageTag("en-US-POSIX")
        }.getOrElse { runCatching { Locale.ENGLISH }.getOrElse { Locale.getDefault() } }
    }

    val timeCompactFormat = DateFormatter(format = "HHmm", locale = locale)
    val dateFormat = DateFormatter(format = "yyyy-MM-dd", locale = locale)
    private val timeFormat = DateFormatter(format = "HH:mm:ss", locale = locale)
    val dateTimeFormat = DateFormatter(format = "yyyy-MM-dd HH:mm", locale = locale)
    val dateTimeSecondsFormat = DateFormatter(format = "yyyy-MM-dd HH:mm:ss", locale = locale)
    private val isoDateTimeFormat = DateFormatter(format = "yyyy-MM-dd'T'HH:mm:ss.SSS", locale = locale)
}
