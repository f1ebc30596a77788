/*
 * Receives the swipe direction or tap chosen by SwipeGestureListener.
 */
package app.ui.util

interface SwipeListener {
    fun onSwipe(swipeDirection: SwipeDirection)

    fun onClick()
}
