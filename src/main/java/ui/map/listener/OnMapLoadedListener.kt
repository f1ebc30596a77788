/*
 * Parameterless callback that signals the map has finished loading.
 */
package ui.map.listener

interface OnMapLoadedListener {
    fun onMapLoaded()
}
