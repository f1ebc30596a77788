/*
 * Text styles: four heading levels, body, caption and three subtitle sizes.
 */
package app.information.screen

public enum class TextStyle {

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
