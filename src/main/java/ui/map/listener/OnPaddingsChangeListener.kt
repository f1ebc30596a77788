/*
 * Reports map paddings on each change and again when the change finishes.
 */
package ui.map.listener

import app.map2.MapPaddings

interface OnPaddingsChangeListener {
    fun onPaddingsChanged(paddings: MapPaddings)

    fun onPaddingsChangeFinished(paddings: MapPaddings)
}
