/*
 * Order dialog state for a support dialog with a title, description, optional icon resource and
 * button text.
 */
package app.order.dialog

class SupportState protected constructor() : OrderDialogState() {
    val title: String
        get() = TODO()

    val description: String
        get() = TODO()

    val iconRes: Int?
        get() = TODO()

    val buttonText: String
        get() = TODO()
}
