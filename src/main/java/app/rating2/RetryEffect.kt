/*
 * Screen action class with no constructor data, whose instances compare by identity because it is
 * not a data class.
 */
package app.rating2

import app.ui.mvvm.ScreenAction

class RetryEffect : ScreenAction {
    val text: String
        get() = throw NullPointerException()
}
