/*
 * Result of an update batch: Empty, or counts of successes, errors and the total.
 */
package app.order2

sealed class OrderUpdateResult {
    object Empty : OrderUpdateResult()
    data class Value(val successCount: Int, val errorCount: Int, val totalCount: Int) : OrderUpdateResult()
}
