/*
 * Has the same four text fields as ConfirmationDialogState but is a separate order dialog state
 * type.
 */
package app.order.dialog

class TextDialogState(
    val title: String,
    val description: String,
    val positiveButtonText: String,
    val negativeButtonText: String
) : OrderDialogState()
