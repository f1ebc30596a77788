/*
 * Single-method, parameterless callback for when the map camera becomes idle.
 */
package ui.map.listener

interface OnCameraIdleListener {
    fun onCameraIdle()
}
