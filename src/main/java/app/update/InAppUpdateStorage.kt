package app.update

/**
 * Stores how often and when the user rejected a flexible in-app update.
 */
interface InAppUpdateStorage {
    fun setRejectionsCount(count: Int)
    fun markUpdateAccepted()
    fun getRejectionsCount(): Int
    fun setLastRejectTimestamp(timestamp: Long)
    fun clearLastRejectTimestamp()
}
