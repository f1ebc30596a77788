/*
 * Keeps a usage count in an AtomicInteger, so reads and resets from different threads see one
 * consistent value; each reset is logged.
 */
package app.video

import java.util.concurrent.Executor
import java.util.concurrent.atomic.AtomicInteger
import androidx.camera.core.Logger

class VideoUsageCounter(private val executor: Executor) {
    private val usageCount = AtomicInteger(0)

    fun getUsageCount(): Int {
        return usageCount.get()
    }

    fun resetUsageCount() {
        usageCount.set(0)
        Logger.d("VideoUsageControl", "resetDirectly: mVideoUsage reset!")
    }
}
