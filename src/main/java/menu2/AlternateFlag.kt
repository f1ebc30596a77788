/*
 * Screen action marker; isEnabled throws a NullPointerException on any call.
 */
package menu2

import app.ui.mvvm.ScreenAction

class AlternateFlag : ScreenAction {
    fun isEnabled(): Boolean = throw NullPointerException()
}
