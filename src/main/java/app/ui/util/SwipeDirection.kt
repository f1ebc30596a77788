package app.ui.util

/**
 * Represents the direction of a swipe gesture.
 */
enum class SwipeDirection {
    /** Swipe from right side of the screen to the left. */
    RIGHT_TO_LEFT,

    /** Swipe from left side of the screen to the right. */
    LEFT_TO_RIGHT,

    /** Swipe from bottom of the screen to the top. */
    BOTTOM_TO_TOP,

    /** Swipe from top of the screen to the bottom. */
    TOP_TO_BOTTOM,
}
