/*
 * A Releasable that also accepts padding-change listeners.
 */
package listeners

import ui.map.listener.OnPaddingsChangeListener

interface ListenerReleasable : Releasable {
    fun addListener(listener: OnPaddingsChangeListener)
}
