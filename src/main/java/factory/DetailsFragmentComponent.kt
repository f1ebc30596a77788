/*
 * Single injection entry point, taking a RateAppDialogFragment.
 */
package factory

import app.order.injector.RateAppDialogFragment

interface DetailsFragmentComponent {

    fun injectFragment(fragment: RateAppDialogFragment)
}
