package feature.rating.orderfinish

import app.core.ui.ViewEvent

/**
 * Asks the order-finish sheet to show the tips payment error dialog (retry / cancel).
 */
class TipsErrorEvent(val title: String, val description: String) : ViewEvent
