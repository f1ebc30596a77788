/*
 * Holds the title, description and two button texts of a confirmation dialog.
 */
package app.notification.push

class ConfirmDialogData(
    val title: String,
    val description: String,
    val positiveButtonText: String,
    val negativeButtonText: String
)
