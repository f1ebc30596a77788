/*
 * Snapshots the current values of two state flows as a Boolean pair; a null or non-Boolean value
 * makes the cast throw.
 */
package com.zennomex.presentation.main.map.presenter

import kotlinx.coroutines.flow.StateFlow

class CombineBooleanStates(private val a: StateFlow<*>, private val b: StateFlow<*>)
    : () -> Pair<Boolean, Boolean> {
    override fun invoke() = a.value as Boolean to b.value as Boolean
}
