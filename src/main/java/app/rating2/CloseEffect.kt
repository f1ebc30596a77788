/*
 * Singleton screen action with no data, so every use is the same instance.
 */
package app.rating2

import app.ui.mvvm.ScreenAction

object CloseEffect : ScreenAction
