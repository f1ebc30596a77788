/*
 * Logo placement given by a required gravity, plus margins and insets that all default to zero.
 */
package app.map.model

data class MapLogoParams(
    val gravity: Int,
    val leftMargin: Int = 0,
    val topMargin: Int = 0,
    val rightMargin: Int = 0,
    val bottomMargin: Int = 0,
    val topInsets: Int = 0,
    val bottomInsets: Int = 0,
)
