/*
 * Suspending callable that forwards each main screen state it receives to the presenter's
 * onMainScreenStateChanged.
 */
package com.zennomex.presentation.main.map.presenter

import app.main2.MainScreenState

internal class MainScreenStateHandler(private val receiver: MainMapPresenterImpl) {
    suspend operator fun invoke(mainScreenState: MainScreenState) {
        receiver.onMainScreenStateChanged(mainScreenState)
    }
}
