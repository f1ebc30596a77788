/*
 * Keeps the map camera's padding and a list of padding listeners in step. Setting paddings
 * notifies listeners, writes the converted padding to the camera, caches the value, then notifies
 * listeners again. Reading returns the cached value once one has been set, and otherwise converts
 * the camera's current padding.
 */
package app.alneria.manager

import listeners.ListenerReleasable
import app.alneria.map.toPadding
import app.alneria.map.toPaddingState
import ui.map.listener.OnPaddingsChangeListener
import app.map2.MapPaddings
import java.util.Collections
import ru.alneria.sdk.map.Camera
import ru.alneria.sdk.map.Map

class MapPaddingsManager(
    private val dgisMap: Map
) : ListenerReleasable {


    /**
     * A synchronized list still needs its own lock held while it is iterated, which is why each
     * forEach below is wrapped in synchronized on this list.
     */
    private val paddingsListeners = Collections.synchronizedList(mutableListOf<OnPaddingsChangeListener>())

    /**
     * Null until the first set, so reads fall back to the camera.
     */
    private var lastPaddings: MapPaddings? = null

    private val camera: Camera get() = dgisMap.camera

    var paddings: MapPaddings
        get() {
            lastPaddings?.let { return it }

            return camera.padding.toPaddingState()
        }
        set(value) = applyPaddings(value)

    private fun applyPaddings(paddings: MapPaddings) {
        // Listeners are told before and after the camera padding is changed.
        synchronized(paddingsListeners) {
            paddingsListeners.forEach {
                it.onPaddingsChangeFinished(paddings)
            }
        }
        camera.padding = paddings.toPadding()
        lastPaddings = paddings
        synchronized(paddingsListeners) {
            paddingsListeners.forEach {
                it.onPaddingsChanged(paddings)
            }
        }
    }

    override fun addListener(listener: OnPaddingsChangeListener) {
        synchronized(paddingsListeners) {
            // A listener that is already registered is not added again, so it is notified once per
            // phase.
            if (!paddingsListeners.contains(listener)) {
                paddingsListeners.add(listener)
            }
        }
    }

    override fun release() {
        super.release()
    }
}
