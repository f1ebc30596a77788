/*
 * Sealed set of blocks an information screen can show: images with light and dark URLs, styled
 * text, fixed-height spacers and dividers.
 */
package app.information.screen

public sealed class InformationViewElement {

    public class ImageElement(
        public val imageUrl: String,
        public val imageUrlDark: String
    ) : InformationViewElement()

    public class TextElement(
        public val style: TextStyle,
        public val text: String,
    ) : InformationViewElement()

    public class SpacerElement(
        public val height: Int,
    ) : InformationViewElement()

    public object DividerElement : InformationViewElement()
}
