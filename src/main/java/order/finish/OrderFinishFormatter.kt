/*
 * Contract for turning an optional finish date and client name into nullable display text.
 */
package order.finish

import java.util.Date

interface OrderFinishFormatter {
    fun format(orderFinishDate: Date?, clientName: String?): String?
}
