/*
 * Two layout directions, with a shortcut to test for vertical.
 */
package rating.state

enum class Orientation {
    VERTICAL,
    HORIZONTAL;

    fun isVertical() = this == VERTICAL
}
