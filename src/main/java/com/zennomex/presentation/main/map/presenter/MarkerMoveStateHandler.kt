/*
 * Suspending callable that forwards each center marker move state it receives to the presenter's
 * onCenterMarkerMoveStateChanged.
 */
package com.zennomex.presentation.main.map.presenter

import com.zennomex.presentation.main.map.view.MarkerMoveState

internal class MarkerMoveStateHandler(private val receiver: MainMapPresenterImpl) {
    suspend operator fun invoke(markerMoveState: MarkerMoveState) {
        receiver.onCenterMarkerMoveStateChanged(markerMoveState)
    }
}
