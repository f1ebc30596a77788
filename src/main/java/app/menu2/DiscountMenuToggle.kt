/*
 * Internal view event exposing one enabled flag as a read-only property.
 */
package app.menu2

import app.core.ui.ViewEvent

internal class DiscountMenuToggle(val isEnabled: Boolean) : ViewEvent
