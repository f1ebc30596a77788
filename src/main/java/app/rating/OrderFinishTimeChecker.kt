/*
 * Checks whether a finish date, which may be null, has passed the rating time limits.
 */
package app.rating

import java.util.Date

interface OrderFinishTimeChecker {
    fun isOrderFinishDateExpired(orderFinishDate: Date?): Boolean

    fun isOrderFinishedOverHourAgo(orderFinishDate: Date?): Boolean
}
