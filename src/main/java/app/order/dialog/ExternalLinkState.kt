/*
 * Order dialog state for a dialog that points to an external URI, with texts, a hint and an
 * optional error code.
 */
package app.order.dialog

import java.net.URI

class ExternalLinkState protected constructor() : OrderDialogState() {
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

    val link: URI
        get() = TODO()
}
