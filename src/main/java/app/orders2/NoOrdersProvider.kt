/*
 * Stateless singleton that serves as both a screen action and a view event and carries no data.
 */
package app.orders2

import app.ui.mvvm.ScreenAction

object NoOrdersProvider : ScreenAction, app.core.ui.ViewEvent
