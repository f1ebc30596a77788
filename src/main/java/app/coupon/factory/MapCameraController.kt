/*
 * Exposes the marker view mode through a state relay that starts at LOADER and hands observers
 * only changed values. onCameraChanged calls onCameraStopped whenever the hash of the camera
 * target differs from the previous call's. Subclasses implement the callbacks and push new modes
 * into modeState.
 */
package app.coupon.factory

import app.map.model.MapCameraPosition
import relay.StateRelay
import io.reactivex.Observable
import tgf.core.common.map.LatLng
import ui.map.MarkerViewInfo
import ui.map.MarkerViewInfoWithStateOnly
import ui.map.MarkerViewState

abstract class MapCameraController {
    protected val modeState: StateRelay<MarkerViewInfo> =
        StateRelay
            .create(MarkerViewInfoWithStateOnly(MarkerViewState.LOADER))
    private var lastCameraHash: Int? = null

    fun observeMode(): Observable<MarkerViewInfo> {
        return modeState
            .observable()
            .distinctUntilChanged()
    }

    fun onCameraChanged(cameraPosition: MapCameraPosition) {
        val previousHash = lastCameraHash
        val newHash = cameraPosition.target.hashCode()
        lastCameraHash = newHash

        // The first update only records the hash, and a repeated target never triggers the
        // callback.
        if (previousHash != null && previousHash != newHash) {
            onCameraStopped()
        }
    }

    abstract fun onCameraStopped()

    abstract fun onLocationChanged(location: LatLng)

    abstract fun onReset()
}
