/*
 * Holds the map's current paddings and tells registered listeners about each change in a fixed
 * order. Listeners first get onPaddingsChangeFinished with the new value. The padding is then
 * applied to the map and stored, and after that listeners get onPaddingsChanged.
 */
package app.map

import app.map2.MapPaddings
import com.google.android.gms.maps.GoogleMap
import java.util.Collections
import listeners.ListenerReleasable
import ui.map.listener.OnPaddingsChangeListener

internal class PaddingsManager(private val googleMap: GoogleMap) : ListenerReleasable {
  private val paddingsListeners = Collections.synchronizedList(mutableListOf<OnPaddingsChangeListener>())
  private var paddings: MapPaddings? = null

  override fun addListener(listener: OnPaddingsChangeListener) {
    synchronized(paddingsListeners) {
      // The check and the add run under the list's lock, so the same listener is never registered
      // twice, even from different threads.
      listener.takeUnless { it in paddingsListeners }?.let { paddingsListeners.add(it) }
    }
  }

  /**
   * Before any setPaddings call, this returns a default MapPaddings.
   */
  fun getPaddings(): MapPaddings = paddings ?: MapPaddings()

  fun setPaddings(value: MapPaddings) = notifyPaddingsChanged(value)

  private fun notifyPaddingsChanged(paddings: MapPaddings) {
    synchronized(paddingsListeners) {
      // Iterating a synchronized list needs its lock held explicitly.
      paddingsListeners.forEach { it.onPaddingsChangeFinished(paddings) }
    }
    with(paddings) {
      googleMap.setPadding(left, top, right, bottom)
    }
    this.paddings = paddings
    synchronized(paddingsListeners) {
      paddingsListeners.forEach { it.onPaddingsChanged(paddings) }
    }
  }
}
