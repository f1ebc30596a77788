/*
 * Names the text styles a TextElement can be given.
 */
package app.infoscreen

enum class TextStyle {
    H1,
    H2,
    H3,
    H4,
    BODY,
    CAPTION,
    SUBTITLE,
    SUBTITLE_LARGE,
    SUBTITLE_X_LARGE
}
