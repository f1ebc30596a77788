/*
 * A handle for one subscriber that posts each value to the subscriber's executor. Tasks check a
 * cancel flag when they run.
 */
package ru.alneria.sdk

import java.util.concurrent.Executor
import java.util.concurrent.atomic.AtomicBoolean

class ConnectionImpl<T> internal constructor(
    private val channel: ChannelImpl<T>,
    private val executor: Executor,
    private val callback: (T) -> Unit
) : Connection {
    override fun close() {
        // The flag is set before unlinking, so tasks already posted to the executor are dropped
        // when they run.
        canceled.set(true)
        channel.disconnect(this)
    }

    fun addValue(value: T) = executor.execute {
        if (!canceled.get()) {
            callback(value)
        }
    }

    private val canceled = AtomicBoolean(false)
}
