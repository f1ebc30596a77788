/*
 * Maps map events to marker states: camera movement and loader requests show the loader, and
 * showPin shows the pin without using the location.
 */
package app.arrivaltime

import mapui.MarkerViewInfoWithStateOnly
import mapui.MarkerViewState
import tgf.core.common.map.LatLng

class DefaultMapStateHandler : MapStateHandler() {

    override fun onMapMoved() {
        setState(MarkerViewState.LOADER)
    }

    override fun showPin(location: LatLng) {
        setState(MarkerViewState.PIN)
    }

    override fun showLoader() {
        setState(MarkerViewState.LOADER)
    }

    private fun setState(state: MarkerViewState) {
        getStateStore().accept(MarkerViewInfoWithStateOnly(state))
    }
}
