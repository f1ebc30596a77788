package app.information.screen

/**
 * The action button of an information screen; [text] is its title.
 */
data class InformationButton(val text: String)
