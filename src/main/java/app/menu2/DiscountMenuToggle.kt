package app.menu2

import app.core.ui.ViewEvent

internal class DiscountMenuToggle : ViewEvent {
	val isEnabled: Boolean
		get() = throw NullPointerException()
}
