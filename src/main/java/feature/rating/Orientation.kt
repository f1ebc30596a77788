/*
 * Gives two layout orientations, and isVertical is true only for VERTICAL.
 */
package feature.rating

enum class Orientation {

    VERTICAL,
    HORIZONTAL;
    val isVertical get() = this == VERTICAL
}
