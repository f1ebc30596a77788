/*
 * A Channel that also exposes its current value on demand.
 */
package ru.alneria.sdk

interface StatefulChannel<T: Any> : Channel<T> {
    val value: T
}
