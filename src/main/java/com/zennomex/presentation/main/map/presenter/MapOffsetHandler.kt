/*
 * Suspending callable that forwards each map offset it receives to the presenter's
 * onMapOffsetChanged handler.
 */
package com.zennomex.presentation.main.map.presenter

import app.main.offset.MapOffset

internal class MapOffsetHandler(private val receiver: com.zennomex.presentation.main.map.presenter.MainMapPresenterImpl) {
    suspend operator fun invoke(mapOffset: MapOffset) {
        receiver.onMapOffsetChanged(mapOffset)
    }

}
