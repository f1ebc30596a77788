/*
 * Forwards each changed coordinate pair to the interactor's ETA change handler.
 */
package app.order.preparing

import tgf.core.common.map.LatLng

private class EtaChangedHandler(private val interactor: PreparingOrderInteractorImp) {

    suspend operator fun invoke(event: LatLng) {
        interactor.onETAChanged(event)
    }
}
