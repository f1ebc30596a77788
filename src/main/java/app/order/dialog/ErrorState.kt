/*
 * Order dialog state declaring an error's title, description and positive and negative button
 * texts.
 */
package app.order.dialog

class ErrorState protected constructor() : OrderDialogState() {
    val title: String
    get() = TODO()

    val description: String
    get() = TODO()

    val positiveButtonText: String
    get() = TODO()

    val negativeButtonText: String
    get() = TODO()
}
