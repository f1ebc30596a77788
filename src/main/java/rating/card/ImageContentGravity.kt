/*
 * Alignment choices for the image content within a card.
 */
package rating.card

enum class ImageContentGravity {
    LEFT, RIGHT, CENTER, TOP, BOTTOM
}
