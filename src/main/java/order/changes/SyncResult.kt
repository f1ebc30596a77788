/*
 * Sync result: either an idle singleton, or counts of successes and errors along with a private
 * total.
 */
package order.changes

sealed class SyncResult {
    object Idle : SyncResult()
    data class Value(
        val successCount: Int,
        val errorCount: Int,
        private val totalCount: Int
    ) : SyncResult()
}
