/*
 * Suspending callable wrapper that passes each center marker move state to the presenter's
 * onCenterMarkerMoveStateChanged.
 */
package com.zennomex.presentation.main.map.presenter

import com.zennomex.presentation.main.map.view.MarkerMoveState

private class CenterMarkerMoveStateChangedReference(private val receiver: MainMapPresenterImpl) {
    suspend operator fun invoke(p1: MarkerMoveState) =
        receiver.onCenterMarkerMoveStateChanged(p1)
}
