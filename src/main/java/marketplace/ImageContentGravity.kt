/*
 * Five gravity values that a marketplace item holds in its imageContentGravity field.
 */
package marketplace

enum class ImageContentGravity {
    LEFT,
    RIGHT,
    CENTER,
    TOP,
    BOTTOM,
}
