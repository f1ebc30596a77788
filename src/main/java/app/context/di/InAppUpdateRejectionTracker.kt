/*
 * Implements RejectionTracker by reading and writing the rejection count and last-reject timestamp
 * directly on InAppUpdatePrefs. Any tracker built on the same prefs sees the same values. The
 * started flag is held only in memory, in an AtomicBoolean that can be set from any thread.
 */
package app.context.di

import updatetracking.RejectionTracker
import java.util.concurrent.atomic.AtomicBoolean

class InAppUpdateRejectionTracker(private val inAppUpdatePrefs: InAppUpdatePrefs) : RejectionTracker {
    private val isStarted = AtomicBoolean(false)

    override fun markStarted() {
        isStarted.set(true)
    }

    override fun setRejectionCount(count: Int) {
        inAppUpdatePrefs.flexibleUpdateRejectionsCount = count
    }

    override fun getRejectionCount(): Int {
        return inAppUpdatePrefs.flexibleUpdateRejectionsCount
    }

    override fun setRejectTimestamp(timestamp: Long) {
        inAppUpdatePrefs.lastFlexibleUpdateRejectTimestamp = timestamp
    }

    override fun clearRejectTimestamp() {
        // The timestamp is cleared by setting the nullable preference to null, not to zero.
        inAppUpdatePrefs.lastFlexibleUpdateRejectTimestamp = null
    }

    companion object {
        private val rejectionIntervals = intArrayOf(1, 5, 14, 30, 45, 90)
    }
}
