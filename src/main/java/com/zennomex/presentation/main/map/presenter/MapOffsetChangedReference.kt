/*
 * Suspending callable wrapper that passes each map offset to the presenter's onMapOffsetChanged.
 */
package com.zennomex.presentation.main.map.presenter

import app.map.offset.MapOffset

private class MapOffsetChangedReference(private val receiver: MainMapPresenterImpl) {
    suspend operator fun invoke(p1: MapOffset) =
        receiver.onMapOffsetChanged(p1)
}
