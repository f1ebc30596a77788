/*
 * Holds a current value; assigning one that differs by equals pushes it to every connection, and a
 * new connection at once receives the current value. The getter, setter, connect and disconnect
 * share the instance lock.
 */
package ru.alneria.sdk

import java.util.concurrent.Executor

internal class MutableStatefulChannelImpl<T : Any>(initialValue: T) : MutableStatefulChannel<T> {

    private val connections = mutableListOf<MutableStatefulConnection<T>>()

    override public var value: T = initialValue
        @Synchronized get
        @Synchronized set(value) {
            // An equal value is skipped, so assigning the same value twice notifies connections
            // only once.
            if (field == value) {
                return
            }

            field = value
            for (connection in connections.toList()) {
                connection.addValue(value)
            }
        }

    @Synchronized
    fun disconnect(connection: MutableStatefulConnection<T>) {
        connections.remove(connection)
    }

    @Synchronized
    public override fun connect(executor: Executor, callback: (T) -> Unit): AutoCloseable {
        val connection = MutableStatefulConnection(this, executor, callback)
        connections.add(connection)
        connection.addValue(value)

        return connection
    }
}
