/*
 * Turns map events into two outputs: whole-map states pushed through a relay that observers read
 * via observeState, and marker widget data dispatched to stateStore. Moving the map or asking for
 * a loader clears the map to EmptyMapState and shows a loader marker. showPin replaces the map
 * state with a pin location, and showMinutes sets the marker to a minutes label or, with no value,
 * a plain pin.
 */
package app.arrivaltime

import app.core.resources.ResourceProvider
import com.zennomex.R
import mapui.EmptyMapState
import mapui.LocationState
import mapui.MarkerViewInfoLargeAndSmallText
import mapui.MarkerViewInfoWithStateOnly
import mapui.MarkerViewState
import mapui.SealedMapBase
import io.reactivex.Observable
import relay.StateRelay
import tgf.core.common.map.LatLng

class ArrivalTimeController(private val resourceUtils: ResourceProvider) : MapStateHandler() {

    companion object {
        private val initialState = EmptyMapState
    }

    /**
     * Resolved on first use, so the string lookup only happens once a non-null minutes value is
     * shown.
     */
    private val minutesText: String by lazy { resourceUtils.getString(R.string.time_minutes) }

    private val stateHolder = StateRelay.create<SealedMapBase>(initialState)

    @Volatile
    private var currentState: SealedMapBase = initialState

    // j() removes consecutive duplicate states
    fun observeState(): Observable<SealedMapBase> = stateHolder.observe().distinctUntilChanged()

    override fun onMapMoved() {
        switchToLoader()
    }

    override fun showPin(location: LatLng) {
        showPinAt(location)
    }

    fun showMinutes(minutes: Int?) {
        // For example, 7 gives large text "7" with the minutes label as small text, while null
        // gives a bare pin marker.
        val widgetData = minutes?.let {
            MarkerViewInfoLargeAndSmallText(minutes.toString(), minutesText)
        } ?: MarkerViewInfoWithStateOnly(MarkerViewState.PIN)

        stateStore.dispatch(widgetData)
    }

    override fun showLoader() {
        switchToLoader()
    }

    private fun showPinAt(location: LatLng) {
        val state = LocationState(location)
        currentState = state
        stateHolder.accept(state)
    }

    private fun switchToLoader() {
        val state = EmptyMapState
        currentState = state
        stateHolder.accept(state)
        // The map is cleared before the loader marker is dispatched.
        stateStore.dispatch(MarkerViewInfoWithStateOnly(MarkerViewState.LOADER))
    }
}
