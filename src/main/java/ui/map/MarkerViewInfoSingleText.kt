/*
 * Single-text marker data tied to SINGLE_TEXT; a plain class, so equality is by identity.
 */
package ui.map

class MarkerViewInfoSingleText(
    val text: String
) : MarkerViewInfo(MarkerViewState.SINGLE_TEXT)
