/*
 * Stateless singleton ScreenAction; every use is the same instance.
 */
package navigation

import app.ui.mvvm.ScreenAction

object ForwardAction : ScreenAction
