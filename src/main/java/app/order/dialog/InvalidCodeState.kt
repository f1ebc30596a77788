/*
 * Order dialog state for an invalid code, with a title, description, button text, hint and
 * optional error code.
 */
package app.order.dialog

class InvalidCodeState protected constructor() : OrderDialogState() {
    val title: String
        get() = TODO()

    val description: String
        get() = TODO()

    val buttonText: String
        get() = TODO()

    val errorCode: Int?
        get() = TODO()

    val hint: String
        get() = TODO()
}
