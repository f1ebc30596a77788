package app.infoscreen

/**
 * The information screen's main button: its title text (InformationScreenData.button).
 */
data class InformationButton(val text: String)
