package app.menu2

import app.core.ui.ViewEvent

class CashbackMenuToggle : ViewEvent {
    fun isEnabled(): Boolean {
        throw NullPointerException()
    }
}
