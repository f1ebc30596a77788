/*
 * Keeps the map's current padding and notifies the subscribed PaddingsListeners around each
 * change. First every listener gets onPaddingsChanging. Then the padding is applied to the
 * GoogleMap and stored. Finally every listener gets onPaddingsChanged. Listeners subscribe through
 * load.
 */
package app.map.adapter

import app.chat.listeners.PaddingsListener
import app.common.callback.Loader
import app.common.callback.Releasable
import app.map.model.MapPaddings
import com.google.android.gms.maps.GoogleMap
import java.util.Collections

class PaddingsManager(
    private val googleMap: GoogleMap
) : Loader, Releasable {

    /**
     * A synchronized list still needs an explicit lock while iterating, which is why each forEach
     * and the contains-then-add run inside synchronized on the list.
     */
    private val paddingsListeners = Collections.synchronizedList(mutableListOf<PaddingsListener>())
    /**
     * Null until the first setPaddings; getPaddings then falls back to a default MapPaddings().
     */
    private var paddings: MapPaddings? = null

    private fun notifyPaddingsChanged(paddings: MapPaddings) {
        synchronized(paddingsListeners) {
            paddingsListeners.forEach {
                it.onPaddingsChanging(paddings)
            }
        }
        googleMap.setPadding(
            paddings.left,
            paddings.top,
            paddings.right,
            paddings.bottom
        )
        this.paddings = paddings
        synchronized(paddingsListeners) {
            paddingsListeners.forEach {
                it.onPaddingsChanged(paddings)
            }
        }
    }

    /**
     * Adds a listener only once; registering the same instance again is ignored.
     */
    override fun load(listener: PaddingsListener) {
        synchronized(paddingsListeners) {
            if (!paddingsListeners.contains(listener)) {
                paddingsListeners.add(listener)
            }
        }
    }

    fun getPaddings(): MapPaddings = paddings ?: MapPaddings()

    /**
     * Always runs the full notify-and-apply sequence, even when the value equals the current
     * paddings.
     */
    fun setPaddings(value: MapPaddings) {
        notifyPaddingsChanged(value)
    }
}
