/*
 * Closed set of screen content blocks: divider, image with imageUrl and imageUrlDark, fixed-height
 * space, styled text.
 */
package app.infoscreen

sealed class ViewElement {
    object DividerElement : ViewElement()

    class ImageElement(
        val imageUrl: String,
        val imageUrlDark: String
    ) : ViewElement()

    class SpaceElement(
        val height: Int
    ) : ViewElement()

    class TextElement(
        val style: TextStyle,
        val text: String
    ) : ViewElement()
}
