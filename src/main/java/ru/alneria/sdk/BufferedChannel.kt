/*
 * A channel that also exposes a current value, readable without connecting.
 */
package ru.alneria.sdk

interface BufferedChannel<T> : Channel<T> {
    val value: T
}
