/*
 * Stateless singleton view event; carries no data, only its type.
 */
package app.navigation2

import app.core.ui.ViewEvent

object BackAction : ViewEvent
