/*
 * Callback interface that reports a new integer state to a listener.
 */
package app.ui.util

interface OnStateChangedListener {
    fun onStateChanged(newState: Int)
}
