/*
 * Holds shared date formatters for fixed patterns, all built with one locale. The locale is a lazy
 * property, but it is resolved as soon as the object is first used, because the first formatter
 * needs it.
 */
package app.format.date

import app.dateformat.DateFormatter
import java.util.Locale

object DateFormats {

    private val locale: Locale by lazy {
        createDefaultLocale()
    }

    val timeShortFormat: DateFormatter = DateFormatter("HHmm", locale)

    val dateFormat: DateFormatter = DateFormatter("yyyy-MM-dd", locale)

    private val timeFormat: DateFormatter = DateFormatter("HH:mm:ss", locale)

    val dateTimeShortFormat: DateFormatter = DateFormatter("yyyy-MM-dd HH:mm", locale)

    val dateTimeFormat: DateFormatter = DateFormatter("yyyy-MM-dd HH:mm:ss", locale)

    val fileNameFormatter: DateFormatter = DateFormatter("yyyyMMdd_HHmmss", locale)

    private val isoDateTimeFormat: DateFormatter = DateFormatter("yyyy-MM-dd'T'HH:mm:ss.SSS", locale)

    /**
     * Tries the en-US-POSIX tag first, then English, then the device default. Each fallback runs
     * only if the step before it throws.
     */
    private fun createDefaultLocale(): Locale {
        return try {
            Locale.forLanguageTag("en-US-POSIX")
        } catch (ignored: Throwable) {
            try {
                Locale.ENGLISH
            } catch (ignoredAgain: Throwable) {
                Locale.getDefault()
            }
        }
    }
}
