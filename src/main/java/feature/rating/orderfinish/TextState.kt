/*
 * A ViewEvent whose subtitle is a getter with no backing field.
 */
package feature.rating.orderfinish

import app.core.ui.ViewEvent

class TextState : ViewEvent {

    val subtitle: String
        get() = throw NullPointerException()
}
