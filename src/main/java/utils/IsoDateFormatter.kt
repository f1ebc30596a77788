/*
 * Builds an ISO-8601 timestamp for the current moment, with milliseconds and the zone offset
 * written as ±HH:mm.
 */
package utils

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

object IsoDateFormatter {

    private val locale = Locale("RU")

    private fun format(date: Date): String {
        val format = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", locale).format(date)
        val formattedDate = with(StringBuilder(format)) {
            // The Z pattern gives an offset such as +0300, and inserting ':' two characters from
            // the end turns it into +03:00.
            insert(this.length - 2, ":")
            toString()
        }

        return formattedDate
    }

    fun currentTimestamp(): String = Calendar.getInstance().time.let(::format)
}
