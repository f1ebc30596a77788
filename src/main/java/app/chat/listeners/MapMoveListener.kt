package app.chat.listeners

/**
 * Lets listeners tell user gestures from programmatic camera moves.
 */
fun interface MapMoveListener {
    /**
     * @param byUser true if the map was moved by the user, false if it was moved programmatically
     */
    fun onMapMoved(byUser: Boolean)
}
