/*
 * Sorts orders by one Long key per order, largest key first. Active orders come before completed
 * or canceled ones.
 */
package order.compare

import tgf.core.constants.OrderStatus
import tgf.core.order.domain.entity.TGFOrder
import java.util.concurrent.TimeUnit

class OrderTimeComparator : Comparator<TGFOrder> {
    private companion object {
        private val YEAR_MILLIS = TimeUnit.DAYS.toMillis(365)
    }

    private fun TGFOrder.getSortKey(): Long {
        val statusPriority =
            when (status) {
                is OrderStatus.COMPLETED, is OrderStatus.CANCELED -> 0
                is OrderStatus.DRIVER_ARRIVED, is OrderStatus.DRIVER_ASSIGNED -> 1
                is OrderStatus.ON_WAY -> 2
                is OrderStatus.ACCEPTED -> 3
            }
        // Multiplying the priority by a 365-day span keeps each status band apart while order
        // times differ by less than a year. For example, priority 1 at t=100 sorts before priority
        // 3 at t=50.
        val timeSortKey = date.timeInMillis + statusPriority * YEAR_MILLIS
        return if (statusPriority > 0) { // Уезжаем в начало так как это наиболее свежее
            // Inverting the key lifts active orders above finished ones. Among active orders, it
            // puts the lower priority and then the earlier time first.
            Long.MAX_VALUE - timeSortKey
        } else {
            timeSortKey
        }
    }

    override fun compare(o1: TGFOrder?, o2: TGFOrder?): Int {
        val key1 = o1?.getSortKey()
        val key2 = o2?.getSortKey()
        return when {
            key1 == key2 -> 0
            // A null sorts before any order.
            key1 == null -> -1
            key2 == null -> 1
            else -> key2.compareTo(key1)
        }
    }
}
