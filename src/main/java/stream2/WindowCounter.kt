package stream2

/**
 * Thread-safe running totals for one stream, where acknowledged may never exceed total and
 * getUnacknowledged returns their difference.
 */
internal class WindowCounter(private val streamId: Int) {

    private var total = 0L

    private var acknowledged = 0L

    /**
     * Both deltas must be non-negative. For example, add(total = 10) followed by add(acknowledged
     * = 4) leaves 6 unacknowledged.
     */
    @Synchronized
    fun add(
        total: Long = 0,
        acknowledged: Long = 0,
    ) {
        check(total >= 0L)
        check(acknowledged >= 0L)

        this.total += total

        this.acknowledged += acknowledged
        check(this.acknowledged <= this.total)
    }

    @Synchronized
    fun getUnacknowledged(): Long {
        return total - acknowledged
    }

    override fun toString(): String {
        return "WindowCounter(streamId=$streamId, total=$total, acknowledged=$acknowledged, unacknowledged=${getUnacknowledged()})"
    }
}
