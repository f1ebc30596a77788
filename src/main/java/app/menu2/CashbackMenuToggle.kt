/*
 * View event carrying a single enabled flag, read through isEnabled().
 */
package app.menu2

import app.core.ui.ViewEvent

class CashbackMenuToggle(private val enabled: Boolean) : ViewEvent {
    fun isEnabled(): Boolean = enabled
}
