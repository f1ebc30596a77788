/*
 * Immutable state of the rent time screen: texts, button states, minutes and loader.
 */
package app.rent.viewstate

data class RentTimeViewState(
    val subtitle: String,
    val addButtonState: ToggleState,
    val actionButtonState: ButtonStyle,
    val removeButtonState: ToggleState,
    val rentTimeMinutes: Int,
    val loaderState: VisibilityState
)
