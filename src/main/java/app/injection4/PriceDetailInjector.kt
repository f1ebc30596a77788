package app.injection4

import bellatro.PriceDetailDialog

/**
 * Single injection entry point for PriceDetailDialog.
 */
interface PriceDetailInjector {

    fun injectPriceDetailDialog(fragment: PriceDetailDialog)

}
