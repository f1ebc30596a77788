/*
 * A byte counter for one stream that can be shared across threads. It keeps sent and acknowledged
 * totals so the unacknowledged amount can be read.
 */
package flowcontrol

internal class WindowCounter(private val streamId: Int) {
    private var total: Long = 0
    private var acknowledged: Long = 0

    val unacknowledged: Long
        @Synchronized get() = total - acknowledged

    @Synchronized
    fun update(newBytes: Long = 0, newBytesAcknowledged: Long = 0) {
        check(newBytes >= 0)
        check(newBytesAcknowledged >= 0)
        total += newBytes
        acknowledged += newBytesAcknowledged
        // Acknowledged may never exceed total. Breaking this, or passing a negative amount, throws
        // IllegalStateException.
        check(total >= acknowledged)
    }

    override fun toString() = "WindowCounter(streamId=$streamId, total=$total, acknowledged=$acknowledged, unacknowledged=$unacknowledged)"
}
