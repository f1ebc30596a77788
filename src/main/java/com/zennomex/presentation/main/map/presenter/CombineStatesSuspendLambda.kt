/*
 * Pairs two boolean states, resort availability first and sheet paused second.
 */
package com.zennomex.presentation.main.map.presenter

private suspend fun combineStates(
    resortAvailabilityState: Boolean,
    sheetPausedState: Boolean
): Pair<Boolean, Boolean> = resortAvailabilityState to sheetPausedState
