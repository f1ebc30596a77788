/*
 * Holds the marker view state for the map, starting as LOADER, and exposes it as an observable
 * that skips consecutive equal values. Camera updates are compared by target hash; the first is
 * only recorded, and later changes call the subclass's onMapMoved.
 */
package app.arrivaltime

import app.map2.MapCameraPosition
import mapui.MarkerViewInfo
import mapui.MarkerViewInfoWithStateOnly
import mapui.MarkerViewState
import io.reactivex.Observable
import relay.StateRelay
import tgf.core.common.map.LatLng

abstract class MapStateHandler {

    private val stateStore = StateRelay.createDefault<MarkerViewInfo>(
        MarkerViewInfoWithStateOnly(MarkerViewState.LOADER)
    )
    /**
     * Last camera target hash, or null before the first camera update.
     */
    private var stateFlow: Int? = null

    fun observeState(): Observable<MarkerViewInfo> = stateStore.observe().distinctUntilChanged()

    fun onCameraChanged(cameraPosition: MapCameraPosition) {
        val oldHashCode = stateFlow
        val currentHash = cameraPosition.target.hashCode()
        stateFlow = currentHash
        if (oldHashCode != null && oldHashCode != currentHash) onMapMoved()
    }

    protected fun getStateStore(): StateRelay<MarkerViewInfo> = stateStore

    abstract fun onMapMoved()

    abstract fun showPin(location: LatLng)

    abstract fun showLoader()
}
