package app.order.navigation

/**
 * A confirm dialog (OrderScreenView.showConfirmDialog) queued while no view is attached.
 */
class ShowDialogAction(
    val title: String,
    val description: String,
    val positiveButtonText: String,
    val negativeButtonText: String
) : NavigationScreen()
