/*
 * A stateless ViewEvent; as an object, every reference is one shared instance.
 */
package feature.rating.orderfinish

import app.core.ui.ViewEvent

object DefaultState : ViewEvent
