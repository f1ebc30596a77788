package app.order.navigation

/**
 * A positive/negative dialog (OrderScreenView.showPositiveNegativeDialog) queued while no view is attached.
 */
class ShowConfirmAction(
    val title: String,
    val description: String,
    val positiveButtonText: String,
    val negativeButtonText: String
) : NavigationScreen()
