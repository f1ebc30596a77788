/*
 * Single injection entry point, taking the PriceDetailDialog.
 */
package factory

import pricedetail.PriceDetailDialog

interface SingleFragmentComponent {

    fun injectFragment(fragment: PriceDetailDialog)
}
