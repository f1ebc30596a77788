/*
 * Fans values out to a list of ConnectionImpl subscribers and keeps the native subscription alive
 * only while the list is non-empty. The first connect calls connectNative, and removing the last
 * connection calls disconnectNative. Native pointer disposal happens in finalize.
 */
package ru.alneria.sdk

import java.util.concurrent.Executor

open class ChannelImpl<T> internal constructor(private val nativePtr: Long) : Channel<T> {
    @Synchronized
    fun disconnect(connection: ConnectionImpl<T>) {
        // remove returns false for a connection that is already gone. A second close therefore
        // never calls disconnectNative again.
        if (connections.remove(connection) && connections.isEmpty()) {
            disconnectNative()
        }
    }

    protected fun finalize() {
        dispose(nativePtr)
    }

    @Synchronized
    open fun addValue(value: T) {
        // The loop runs over a copy. A callback run synchronously by its executor may close its
        // connection, which re-enters disconnect under the same lock and mutates the list.
        for (connection in connections.toList()) {
            connection.addValue(value)
        }
    }

    @Synchronized
    fun isConnected(): Boolean {
        return connections.isNotEmpty()
    }

    @Synchronized
    override fun connect(executor: Executor, callback: (T) -> Unit): Connection {
        val connection = ConnectionImpl(this, executor, callback)
        connections.add(connection)
        // The native side is subscribed only while at least one connection exists
        if (connections.size == 1) {
            connectNative()
        }
        return connection
    }

    private external fun connectNative()

    private external fun disconnectNative()

    private val connections = ArrayList<ConnectionImpl<T>>(0)

    companion object {
        @JvmStatic
        external fun dispose(nativePtr: Long)
    }
}
