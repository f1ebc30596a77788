/*
 * Callback for when camera movement starts, where byUser tells whether a user caused it.
 */
package ui.map.listener

interface OnCameraMoveStartedListener {
    fun onCameraMoveStarted(byUser: Boolean)
}
