package app.swipe

/**
 * Callbacks fired by SwipeGestureListener for a detected swipe or tap.
 */
interface SwipeListener {
    fun onSwipe(swipeDirection: SwipeDirection)
    fun onClick()
}
