/*
 * Stateless singleton view event with no payload, identified by type alone.
 */
package app.navigation2

import app.core.ui.ViewEvent

object CloseAction : ViewEvent
