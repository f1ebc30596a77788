/*
 * Sides of a card where its image can be placed.
 */
package rating.card

enum class ImagePosition {
    LEFT, RIGHT, TOP, BOTTOM
}
