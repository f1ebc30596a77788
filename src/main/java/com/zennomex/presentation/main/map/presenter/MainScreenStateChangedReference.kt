/*
 * Suspending callable wrapper that passes each main screen state to the presenter's
 * onMainScreenStateChanged.
 */
package com.zennomex.presentation.main.map.presenter

import app.main.MainScreenState

private class MainScreenStateChangedReference(private val receiver: MainMapPresenterImpl) {
    suspend operator fun invoke(p1: MainScreenState) =
        receiver.onMainScreenStateChanged(p1)
}
