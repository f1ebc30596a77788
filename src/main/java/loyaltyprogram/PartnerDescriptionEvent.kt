package loyaltyprogram

import app.core.ui.ViewEvent

/**
 * Asks the loyalty level page to show the partner bonus description dialog (title and text); its
 * positive button opens the partner bonus link.
 */
class PartnerDescriptionEvent(val title: String, val description: String) : ViewEvent
