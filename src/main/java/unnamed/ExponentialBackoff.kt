package unnamed

import kotlin.math.pow
import kotlin.random.Random

/**
 * Retry delay that grows by [factor] per attempt up to [maxDelay], randomized by up to +/- [jitter]
 * and never below [initialDelay].
 */
internal class ExponentialBackoff(private val initialDelay: Long = 1000L,
                                  private val maxDelay: Long = 60_000L,
                                  private val factor: Double = 2.0,
                                  private val jitter: Double = 0.1) {

    private var attempt = 0

    fun nextDelay(): Long {
        // With defaults the delays run 1000, 2000, 4000 ms and so on, capped at 60000 ms from
        // attempt 6.
        val exponentialDelay = (initialDelay * factor.pow(attempt++)).toLong().coerceAtMost(maxDelay)
        // Random offset in [-10%, +10%) of the delay, for example -400..400 ms at 4000 ms.
        val jitterAmount = (exponentialDelay * jitter * (Random.nextDouble() * 2 - 1)).toLong()

        // Negative jitter on the first attempt would drop below initialDelay; this clamps it back.
        return (exponentialDelay + jitterAmount).coerceAtLeast(initialDelay)
    }

    fun reset() {
        attempt = 0
    }
}
