/*
 * Enum of three swipe directions: one upward and two downward targets.
 */
package ui.map

enum class SwipeDirection {
    UP,
    DOWN_TO_MAP,
    DOWN_TO_PPL
}
