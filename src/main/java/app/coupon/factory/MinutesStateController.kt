/*
 * Drives a map marker that shows minutes. It feeds two channels: stateFlow carries a marker
 * descriptor, mirrored in currentState, and the inherited modeState carries what the marker
 * displays. Camera stop and reset both switch to the empty descriptor with a loader, and a
 * location change switches to a location descriptor. showMinutes then changes only the marker's
 * content.
 */
package app.coupon.factory

import app.core3.ResourceProvider
import relay.StateRelay
import com.zennomex.R
import io.reactivex.Observable
import javax.inject.Inject
import tgf.core.common.map.LatLng
import mapui.SealedMapBase as MarkerViewDescriptor
import mapui.EmptyMapState as MarkerViewDescriptorEmpty
import mapui.LocationState as MarkerViewDescriptorLocation
import ui.map.MarkerViewInfo
import ui.map.MarkerViewInfoLargeAndSmallText
import ui.map.MarkerViewInfoWithStateOnly
import ui.map.MarkerViewState

internal class MinutesStateController @Inject constructor(
    private val resourceUtils: ResourceProvider
) : MapCameraController() {

    /**
     * Resolved on the first showMinutes call that has a number, then reused.
     */
    private val minutesLabel by lazy {
        resourceUtils.getString(R.string.time_minutes)
    }

    private val stateFlow = StateRelay.create<MarkerViewDescriptor>(defaultState)

    /**
     * Set just before each relay emission, so it always equals the last descriptor pushed to
     * stateFlow.
     */
    @Volatile
    private var currentState: MarkerViewDescriptor = defaultState

    private fun emitLocationState(location: LatLng) {
        val state = MarkerViewDescriptorLocation(location)
        currentState = state
        stateFlow.accept(state)
    }

    private fun emitLoaderState() {
        currentState = MarkerViewDescriptorEmpty
        stateFlow.accept(MarkerViewDescriptorEmpty)
        // A location change never touches modeState, so the loader stays until showMinutes
        // replaces it.
        modeState.accept(MarkerViewInfoWithStateOnly(MarkerViewState.LOADER))
    }

    override fun onCameraStopped() {
        emitLoaderState()
    }

    override fun onLocationChanged(location: LatLng) {
        emitLocationState(location)
    }

    override fun onReset() {
        emitLoaderState()
    }

    /**
     * Equal descriptors in a row, such as two camera stops that both push the same empty object,
     * reach subscribers only once.
     */
    fun observeState(): Observable<MarkerViewDescriptor> {
        return stateFlow.observe()
            .distinctUntilChanged()
    }

    fun showMinutes(minutes: Int?) {
        // Null means no time is known, so a plain pin is shown; 7 gives large text "7" with the
        // minutes label as small text.
        val info: MarkerViewInfo = if (minutes == null) {
            MarkerViewInfoWithStateOnly(MarkerViewState.PIN)
        } else {
            MarkerViewInfoLargeAndSmallText(
                largeText = minutes.toString(),
                smallText = minutesLabel
            )
        }
        modeState.accept(info)
    }

    private companion object {
        private val defaultState = MarkerViewDescriptorEmpty
    }
}
