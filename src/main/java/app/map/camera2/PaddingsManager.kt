package app.map.camera2

import app.chat.listeners.PaddingsListener
import app.common.callback.Loader
import app.common.callback.Releasable
import app.map.model.MapPaddings
import app.resources3.toPadding
import app.resources3.toPaddingData
import java.util.Collections
import ru.alneria.sdk.map.Map

/**
 * Holds the 2GIS camera's paddings and notifies registered listeners around every change.
 */
class PaddingsManager(
    private val dgisMap: Map
) : Loader, Releasable {

    private val paddingsListeners = Collections.synchronizedList(mutableListOf<PaddingsListener>())
    private var lastPaddings: MapPaddings? = null

    /**
     * The last paddings set here; before the first set, the camera's own padding.
     */
    val paddings: MapPaddings
        get() = lastPaddings ?: dgisMap.camera.padding.toPaddingData()

    /**
     * Listeners hear onPaddingsChanging before the camera padding changes and onPaddingsChanged
     * after it.
     */
    fun setPaddings(value: MapPaddings) {
        synchronized(paddingsListeners) {
            paddingsListeners.forEach { it.onPaddingsChanging(value) }
        }
        dgisMap.camera.padding = value.toPadding()
        lastPaddings = value
        synchronized(paddingsListeners) {
            paddingsListeners.forEach { it.onPaddingsChanged(value) }
        }
    }

    /**
     * Registering the same listener twice has no effect.
     */
    override fun load(paddingsListener: PaddingsListener) {
        synchronized(paddingsListeners) {
            if (!paddingsListeners.contains(paddingsListener)) {
                paddingsListeners.add(paddingsListener)
            }
        }
    }
}
