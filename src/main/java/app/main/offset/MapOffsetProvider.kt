/*
 * Holds the map bottom offset and publishes it as a StateFlow that starts at a zero MAIN_CONTROLS
 * offset. updateMapOffset drops a value equal to the current one, and changeMapOffset remembers
 * every main offset. An overlay offset of zero or below that arrives while the remembered main
 * offset is positive is replaced by that main offset.
 */
package app.main.offset

import kotlinx.coroutines.MainScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class MapOffsetProvider {

    private val scope = MainScope()

    private val mutableOffsetFlow = MutableStateFlow(initialOffset())
    private var currentOffset = initialOffset()

    private var previousMainOffset = initialOffset()

    fun getOffsetFlow(): StateFlow<MapOffset> = mutableOffsetFlow

    fun updateMapOffset(mapOffset: MapOffset) {
        // Data class equality, so the same pixel value with a different type still passes.
        if (currentOffset == mapOffset) {
            return
        }
        val updatedOffset = when (mapOffset.type) {
            MapOffsetType.MAIN_BS, MapOffsetType.MAIN_CONTROLS -> mapOffset
            MapOffsetType.OVERLAY, MapOffsetType.OVERLAY_NO_MAP_OFFSET -> {
                // Example: the main sheet last set 400, then an overlay sends 0, so MAIN_BS 400 is
                // emitted again; if the remembered main offset is 0, the overlay's 0 goes through.
                if (previousMainOffset.bottomOffset > 0 && mapOffset.bottomOffset <= 0) {
                    // если при открытом бс пришел оффсет для оверлея со сбросом оффсета на 0,
                    // то оставляем запомненный оффсет для главного бс
                    previousMainOffset
                } else {
                    // все остальные случаи меняются без анализа
                    mapOffset
                }
            }
        }
        changeMapOffset(updatedOffset)
    }

    private fun changeMapOffset(mapOffset: MapOffset) {
        // Only main types update the remembered offset; a substituted previousMainOffset is itself
        // a main type and is reassigned unchanged.
        if (isMainOffset(mapOffset)) {
            previousMainOffset = mapOffset
        }
        // Updated before emitting, so the next updateMapOffset compares against this value.
        currentOffset = mapOffset
        if (!mutableOffsetFlow.tryEmit(mapOffset)) {
            scope.launch { mutableOffsetFlow.emit(mapOffset) }
        }
    }

    private fun isMainOffset(mapOffset: MapOffset) = when (mapOffset.type) {
        MapOffsetType.MAIN_BS,
        MapOffsetType.MAIN_CONTROLS -> true
        MapOffsetType.OVERLAY,
        MapOffsetType.OVERLAY_NO_MAP_OFFSET -> false
    }

    companion object {

        /**
         * Returns a new zero MAIN_CONTROLS offset on each call; the flow, current and remembered
         * offsets all start from it.
         */
        fun initialOffset(): MapOffset {
            return MapOffset(0, MapOffsetType.MAIN_CONTROLS)
        }
    }
}
