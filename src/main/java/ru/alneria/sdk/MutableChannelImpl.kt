/*
 * Broadcast channel that keeps no value: send hands each value to every connection registered at
 * that moment, and each connection runs its callback on its own executor.
 */
package ru.alneria.sdk

import java.util.concurrent.Executor

internal class MutableChannelImpl<T> : MutableChannel<T> {
    private val connections = mutableListOf<MutableConnection<T>>()

    @Synchronized
    fun disconnect(connection: MutableConnection<T>) {
        connections.remove(connection)
    }

    @Synchronized
    override fun send(value: T) {
        // A copy is iterated because a callback run synchronously by its executor could close its
        // connection and change the list during the loop.
        for (connection in connections.toList()) {
            connection.addValue(value)
        }
    }

    @Synchronized
    public override fun connect(executor: Executor, callback: (T) -> Unit): AutoCloseable {
        return MutableConnection(this, executor, callback).also {
            connections += it
        }
    }
}
