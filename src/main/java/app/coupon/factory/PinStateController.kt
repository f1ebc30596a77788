/*
 * Maps the base camera callbacks onto a plain pin marker: a loader after the camera stops or
 * resets, and a pin once a location arrives.
 */
package app.coupon.factory

import tgf.core.common.map.LatLng
import ui.map.MarkerViewInfoWithStateOnly
import ui.map.MarkerViewState

internal class PinStateController : MapCameraController() {

    private fun sendState(state: MarkerViewState) {
        modeState.accept(MarkerViewInfoWithStateOnly(state))
    }

    override fun onCameraStopped() {
        sendState(MarkerViewState.LOADER)
    }

    override fun onLocationChanged(location: LatLng) {
        sendState(MarkerViewState.PIN)
    }

    override fun onReset() {
        sendState(MarkerViewState.LOADER)
    }
}
