/*
 * Single entry point taking the RateAppDialogFragment instance to work on.
 */
package app.injection4

import app.rateapp.RateAppDialogFragment

interface RateAppInjector {

    fun injectRateAppDialogFragment(fragment: RateAppDialogFragment)

}
