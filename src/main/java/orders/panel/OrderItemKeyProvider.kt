/*
 * Declares a stateless singleton ViewEvent that carries no data.
 */
package orders.panel

import app.core.ui.ViewEvent

object OrderItemKeyProvider : ViewEvent
