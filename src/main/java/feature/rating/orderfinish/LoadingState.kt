/*
 * A ViewEvent whose label is a getter with no backing field.
 */
package feature.rating.orderfinish

import app.core.ui.ViewEvent

class LoadingState : ViewEvent {

    val label: String
    get() = throw NullPointerException()
}
