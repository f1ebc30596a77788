/*
 * The four swipe directions, named by where the finger starts and ends.
 */
package app.swipe

enum class SwipeDirection {
    RIGHT_TO_LEFT, LEFT_TO_RIGHT, BOTTOM_TO_TOP, TOP_TO_BOTTOM
}
