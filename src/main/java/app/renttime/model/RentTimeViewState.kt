/*
 * Bundles the values one render needs: subtitle text, three button states, rent minutes and loader
 * visibility.
 */
package app.renttime.model

data class RentTimeViewState(
    val subtitle: String,
    val addButtonState: ButtonState,
    val actionButtonState: ActionButtonState,
    val removeButtonState: ButtonState,
    val rentTimeMinutes: Int,
    val loaderState: LoaderState,
)
