/*
 * Order dialog state holding a confirmation dialog's title, description and two button labels.
 */
package app.order.dialog

class ConfirmationDialogState(
    val title: String,
    val description: String,
    val positiveButtonText: String,
    val negativeButtonText: String
) : OrderDialogState()
