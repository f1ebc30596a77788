/*
 * Suspending callable that forwards each nearest cars result it receives to the presenter's
 * onNearestCarsChanged.
 */
package com.zennomex.presentation.main.map.presenter

import tgf.core.drivers.domain.entity.NearestCarsEntity

internal class NearestCarsChangedHandler(private val receiver: MainMapPresenterImpl) {
    suspend operator fun invoke(result: NearestCarsEntity) {
        receiver.onNearestCarsChanged(result)
    }
}
