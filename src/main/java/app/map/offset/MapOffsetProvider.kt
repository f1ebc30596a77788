/*
 * Keeps the current map bottom offset and publishes it through a StateFlow. MAIN_BS and
 * MAIN_CONTROLS offsets are published as given and remembered. An overlay offset is also published
 * as given, unless its bottom is not positive while the remembered main bottom is positive. In
 * that case the last main offset is published again instead.
 */
package app.map.offset

import kotlinx.coroutines.MainScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class MapOffsetProvider {

    private val scope = MainScope()
    private val offsetFlowHolder = MutableStateFlow(defaultOffset())
    private var currentOffset = defaultOffset()
    private var lastMainOffset = defaultOffset()

    val offsetFlow: StateFlow<MapOffset>
        get() = offsetFlowHolder

    fun updateMapOffset(mapOffset: MapOffset) {
        if (mapOffset == currentOffset) return
        // For example, after (200, MAIN_BS), an update of (0, OVERLAY) publishes (200, MAIN_BS).
        // The StateFlow already holds that value, so collectors see no new value.
        when (mapOffset.type) {
            OffsetType.MAIN_BS, OffsetType.MAIN_CONTROLS -> changeMapOffset(mapOffset)
            // An overlay without its own bottom offset keeps the last main offset
            OffsetType.OVERLAY, OffsetType.OVERLAY_NO_MAP_OFFSET -> changeMapOffset(
                if (lastMainOffset.bottomOffset > 0 && mapOffset.bottomOffset <= 0) lastMainOffset else mapOffset
            )
        }
    }

    private fun changeMapOffset(mapOffset: MapOffset) {
        if (mapOffset.isMainOffset) {
            lastMainOffset = mapOffset
        }
        currentOffset = mapOffset
        if (!offsetFlowHolder.tryEmit(mapOffset)) {
            scope.launch { offsetFlowHolder.emit(mapOffset) }
        }
    }

    private val MapOffset.isMainOffset: Boolean
        get() = when (type) {
            OffsetType.MAIN_BS, OffsetType.MAIN_CONTROLS -> true
            OffsetType.OVERLAY, OffsetType.OVERLAY_NO_MAP_OFFSET -> false
        }

    companion object {
        fun defaultOffset() = MapOffset(0, OffsetType.MAIN_CONTROLS)
    }
}
