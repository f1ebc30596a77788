/*
 * Publishes the sheet position as a StateFlow that starts at DOWN_TO_MAP. onCameraMoved emits UP
 * once the hash of the camera target differs from the previous call's, and the first call only
 * records the hash. switchToMap puts the sheet back down.
 */
package app.coupon.factory

import app.map2.MapCameraPosition
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import mapui.SheetDirection as SheetPosition

class MapModeController {
    private val mutableModeFlow = MutableStateFlow(SheetPosition.DOWN_TO_MAP)
    val modeFlow: StateFlow<SheetPosition> = mutableModeFlow

    private var lastCameraHash: Int? = null

    suspend fun onCameraIdle(cameraPosition: MapCameraPosition, byUser: Boolean) = Unit
    suspend fun switchToMap() = mutableModeFlow.emit(SheetPosition.DOWN_TO_MAP)

    suspend fun onCameraMoved(cameraPosition: MapCameraPosition) {
        val previousHash = lastCameraHash
        val newHash = cameraPosition.target.hashCode()
        lastCameraHash = newHash
        if (previousHash != null && previousHash != newHash) {
            mutableModeFlow.emit(SheetPosition.UP)
        }
    }
}
