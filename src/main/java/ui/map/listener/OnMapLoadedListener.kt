package ui.map.listener

/**
 * Carries no arguments; it only signals that the load event occurred.
 */
internal interface OnMapLoadedListener {
    fun onMapLoaded()
}
