/*
 * Wraps the fragment as a function object that hands each ready LiteMapController to its
 * onMapReady.
 */
package com.zennomex.presentation.historyorder.info.view

import tgf.map.base.lite.controller.LiteMapController

internal class MapReadyHandler(private val receiver: HistoryOrderInfoFragment) :
    Function1<LiteMapController, Unit> {
    override fun invoke(mapController: LiteMapController) {
        this.receiver.onMapReady(mapController)
    }
}
