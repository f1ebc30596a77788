// Stand-in for the missing rest of the native map SDK (ru.alneria.sdk; the tree holds a partial copy, no registry serves it).
// Makes a stateful channel that the caller itself sets.
package ru.alneria.sdk

fun <T : Any> MutableStatefulChannel(value: T): MutableStatefulChannel<T> = MutableStatefulChannelImpl(value)
