/*
 * Adds a last-value buffer on top of ChannelImpl. Each pushed value is stored before it is fanned
 * out. A connection joining an already active channel is replayed the stored value, and reads of
 * value come from the buffer while connected or from the native side otherwise. Every member locks
 * the same monitor as ChannelImpl's synchronized methods.
 */
package ru.alneria.sdk

import java.util.concurrent.Executor

internal class BufferedChannelImpl<T>(nativePtr: Long) : ChannelImpl<T>(nativePtr), BufferedChannel<T> {
    @Synchronized
    override fun addValue(value: T) {
        _value = value
        super.addValue(value)
    }

    @Synchronized
    override fun connect(executor: Executor, callback: (T) -> Unit): AutoCloseable {
        // This check must run before super.connect, because the call adds the new connection. With
        // the order reversed, isConnected would always be true.
        val wasConnected = isConnected()
        val connection = super<ChannelImpl>.connect(executor, callback)
        // A newly added connection to an active channel gets the buffered value right away
        if (wasConnected) {
            _value?.let { buffered -> executor.execute { callback(buffered) } }
        }
        return connection
    }

    @Suppress("UNCHECKED_CAST")
    @get:Synchronized
    override val value: T
        get() = if (isConnected()) {
            _value as T
        } else {
            getValueNative()
        }

    private external fun getValueNative(): T

    private var _value: T? = null
}
