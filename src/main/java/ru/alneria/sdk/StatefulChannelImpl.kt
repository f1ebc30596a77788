package ru.alneria.sdk

import java.util.concurrent.Executor

internal class StatefulChannelImpl<T : Any>(nativePtr: Long) : ChannelImpl<T>(nativePtr), StatefulChannel<T> {
    private var _value: T? = null

    @Synchronized
    override fun addValue(value: T) {
        // The last value is cached before it is forwarded, so the value getter can skip the native
        // call while connected.
        _value = value
        super.addValue(value)
    }

    @Synchronized
    override fun connect(executor: Executor, callback: (T) -> Unit): AutoCloseable {
        val isConnected = isConnected()
        val coroutineJob = super<ChannelImpl>.connect(executor, callback)
        // The new callback gets the current value at once only if the channel was already
        // connected before this call; it runs on the executor, like every other value.
        if (isConnected) {
            value.let { current -> executor.execute { callback(current) } }
        }
        return coroutineJob
    }

    /**
     * The cached value is used only while connected and once something has been cached; otherwise
     * the value comes from native code.
     */
    override val value: T
        get() = synchronized(this) { if (isConnected() && _value != null) _value!! else getValueNative() }

    private external fun getValueNative(): T
}
