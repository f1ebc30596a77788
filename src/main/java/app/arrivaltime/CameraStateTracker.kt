/*
 * Tracks whether the map camera has moved and exposes it as a sheet direction, starting at
 * DOWN_TO_MAP. The first camera position is only recorded; a later one with a different target
 * hash emits UP, and onMapDown switches back.
 */
package app.arrivaltime

import app.map2.MapCameraPosition
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import mapui.SheetDirection

/**
 * Being a StateFlow, repeated UP emissions while moving do not notify collectors again until
 * onMapDown changes the value.
 */
class CameraStateTracker {

    private val state = MutableStateFlow(SheetDirection.DOWN_TO_MAP)
    /**
     * Null until the first onCameraMoved, so the first position never counts as a move.
     */
    private var lastCameraHash: Int? = null

    fun getState(): SharedFlow<SheetDirection> = state

    suspend fun onCameraMoved(cameraPosition: MapCameraPosition) {
        val oldHashCode = lastCameraHash

        val currentHash = cameraPosition.target.hashCode()
        lastCameraHash = currentHash

        // Targets are compared only by hash code, so two positions with equal hashes count as no
        // movement.
        if (oldHashCode != null && oldHashCode != currentHash) {
            state.emit(SheetDirection.UP)
        }
    }

    @Suppress("UNUSED_PARAMETER")
    suspend fun onCameraIdle(cameraPosition: MapCameraPosition, byUser: Boolean) {
        // Nothing to do
    }

    suspend fun onMapDown() {
        state.emit(SheetDirection.DOWN_TO_MAP)
    }

}
