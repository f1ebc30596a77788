package feature.rating.orderfinish

import app.core.ui.ViewEvent

/**
 * Tells the order-finish sheet that the payment screen for requestCode gave no result, so the
 * sheet reports it back as cancelled.
 */
class ActivityCancelledEvent(val requestCode: Int) : ViewEvent
