/*
 * Shared formatter instances for fixed date patterns; for example, "HH:mm" renders 09:05.
 */
package app.datetime2

import app.dateformat.DateFormatter

object DatePatterns {
    val dayMonthFormat: DateFormatter = DateFormatter("dd MMMM")
    val timeFormat: DateFormatter = DateFormatter("HH:mm")
    private val timeDayMonthFormat: DateFormatter = DateFormatter("HH:mm dd MMMM")
    val dottedDateFormat: DateFormatter = DateFormatter("dd.MM.yyyy")
}
