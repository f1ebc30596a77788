/*
 * Suspending callable wrapper that passes each nearest cars update to the presenter's
 * onNearestCarsChanged.
 */
package com.zennomex.presentation.main.map.presenter

import tgf.core.drivers.domain.entity.NearestCarsEntity

private class NearestCarsChangedReference(private val receiver: MainMapPresenterImpl) {
    suspend operator fun invoke(p1: NearestCarsEntity) =
        receiver.onNearestCarsChanged(p1)
}
