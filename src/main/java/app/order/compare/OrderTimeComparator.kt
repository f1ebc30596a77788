package app.order.compare

import java.util.Comparator
import java.util.concurrent.TimeUnit
import tgf.core.constants.OrderStatus
import tgf.core.order.domain.entity.TGFOrder

/**
 * Comparator для сортировки заказов по времени. 
 * Активные заказы (водитель назначен или прибыл, в пути, принят)
 * идут выше отменённых и завершённых.
 */
class OrderTimeComparator : Comparator<TGFOrder> {
    
    // Сдвиг на год для каждой ступени приоритета
    private val oneYearMillis = TimeUnit.DAYS.toMillis(365)
    /**
     * Each priority level adds one year, so any higher level outranks a lower one whatever their
     * dates.
     */
    private fun priorityTimestamp(order: TGFOrder): Long {
        val priority = when (order.status) {
            is OrderStatus.DRIVER_ASSIGNED, is OrderStatus.DRIVER_ARRIVED -> 1
            is OrderStatus.ON_WAY -> 2
            is OrderStatus.ACCEPTED -> 3
            is OrderStatus.COMPLETED, is OrderStatus.CANCELED -> 0
        }
        // Example: an ON_WAY order gets its date plus two years, an ACCEPTED order its date plus
        // three years.
        val rawTimestamp = order.date.timeInMillis + priority * oneYearMillis
        return if (priority > 0) {
            // Active orders are mirrored from Long.MAX_VALUE, so they stay far above finished ones
            // and their order by time is reversed.
            Long.MAX_VALUE - rawTimestamp
        } else {
            rawTimestamp
        }
    }


    override fun compare(o1: TGFOrder?, o2: TGFOrder?): Int {
        val timestamp1 = o1?.let { priorityTimestamp(it) }
        val timestamp2 = o2?.let { priorityTimestamp(it) }
        return when {
            timestamp1 == timestamp2 -> 0
            // A null order sorts after non-null ones, since the final comparison is descending.
            timestamp1 == null -> -1
            timestamp2 == null -> 1
            else -> timestamp2.compareTo(timestamp1)
        }
    }
}
