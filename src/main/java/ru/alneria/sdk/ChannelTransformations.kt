/*
 * Builders for derived channels. Any channel can be mapped, and stateful channels over non-null
 * types can be mapped singly or combined in pairs.
 */
package ru.alneria.sdk

fun <T, R> Channel<T>.map(transform: (T) -> R): Channel<R> = MappingChannel(this, transform)

fun <T1 : Any, T2 : Any, R : Any> mapChannels(
    source1: StatefulChannel<T1>,
    source2: StatefulChannel<T2>,
    transform: (T1, T2) -> R
): StatefulChannel<R> = MappingStatefulChannel2(source1, source2, transform)

fun <T : Any, R : Any> StatefulChannel<T>.map(transform: (T) -> R): StatefulChannel<R> =
    MappingStatefulChannel(this, transform)
