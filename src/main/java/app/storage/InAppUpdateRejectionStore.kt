/*
 * Implements InAppUpdateStorage by passing the rejection count and the last reject time through to
 * InAppUpdatePrefs. Acceptance is kept only in memory.
 */
package app.storage

import app.update.InAppUpdateStorage
import java.util.concurrent.atomic.AtomicBoolean

class InAppUpdateRejectionStore(private val inAppUpdatePrefs: InAppUpdatePrefs) : InAppUpdateStorage {

    /**
     * Not persisted: each new store starts at false, whatever happened in an earlier session.
     */
    private val updateAccepted: AtomicBoolean = AtomicBoolean(false)

    override fun setRejectionsCount(count: Int) {
        inAppUpdatePrefs.flexibleUpdateRejectionsCount = count
    }

    override fun markUpdateAccepted() = updateAccepted.set(true)

    override fun getRejectionsCount(): Int = inAppUpdatePrefs.flexibleUpdateRejectionsCount

    override fun setLastRejectTimestamp(timestamp: Long) {
        inAppUpdatePrefs.lastFlexibleUpdateRejectTimestamp = timestamp
    }

    override fun clearLastRejectTimestamp() {
        // Assigning null through the nullable delegate clears the stored timestamp.
        inAppUpdatePrefs.lastFlexibleUpdateRejectTimestamp = null
    }

    companion object {
        private val rejectionIntervalsDays = intArrayOf(1, 5, 14, 30, 45, 90)
    }
}
