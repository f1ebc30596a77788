/*
 * Returns the current values of two boolean StateFlows as a pair, read again on every call.
 */
package com.zennomex.presentation.main.map.presenter

import kotlinx.coroutines.flow.StateFlow

private class BooleanPairProvider(
    private val firstState: StateFlow<Boolean>,
    private val secondState: StateFlow<Boolean>
) : () -> Pair<Boolean, Boolean> {
    override fun invoke(): Pair<Boolean, Boolean> {
        return firstState.value to secondState.value
    }
}
