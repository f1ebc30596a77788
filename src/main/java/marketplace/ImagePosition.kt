/*
 * Four placement values stored in a marketplace item's imagePosition field.
 */
package marketplace

enum class ImagePosition {
    LEFT,
    RIGHT,
    TOP,
    BOTTOM,
}
