/*
 * Suspending callable that pairs its two Boolean arguments in order, server ordering first.
 */
package com.zennomex.presentation.main.map.presenter

class CombineBooleanStatesContinuation {
    suspend operator fun invoke(serverOrdering: Boolean, driversNearby: Boolean) =
        serverOrdering to driversNearby
}
