package app.common.callback

import app.chat.listeners.PaddingsListener

/**
 * A loader takes a PaddingsListener. Through Releasable it gets a default release that does
 * nothing.
 */
interface Loader : Releasable {
    fun load(paddingsListener: PaddingsListener)
}
