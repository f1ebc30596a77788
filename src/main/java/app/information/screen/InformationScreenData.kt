/*
 * Titled information screen with an optional button and ordered view elements.
 */
package app.information.screen

public data class InformationScreenData(

    val title: String,
    val button: InformationButton?,
    val viewElements: List<InformationViewElement>,
)
