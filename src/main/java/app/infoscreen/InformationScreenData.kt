/*
 * Holds a screen's title, optional button and ordered content elements.
 */
package app.infoscreen

import app.information.screen.InformationButton

data class InformationScreenData(
    val title: String,
    val button: InformationButton?,
    val viewElements: List<ViewElement>
)
