/*
 * A navigation screen for the cancel-reasons fragment that the Cicerone router can show; the
 * router gets the fragment by calling createFragment.
 */
package screens

import androidx.fragment.app.FragmentFactory
import app.ordercanceled.reasons2.CancelOrderReasonsFragment
import com.zennomex.presentation.ordercanceled.reasons.CancelOrderReasonsArgs
import com.github.terrakok.cicerone.androidx.FragmentScreen

/**
 * Hands args unchanged to CancelOrderReasonsFragment; equal args give equal screens.
 */
data class CancelOrderReasonsScreen(
    private val args: CancelOrderReasonsArgs
) : FragmentScreen {

    /**
     * The given factory goes unused: the fragment comes from newInstance with the args this screen
     * holds.
     */
    override fun createFragment(factory: FragmentFactory): CancelOrderReasonsFragment {
        return CancelOrderReasonsFragment.newInstance(args)
    }
}
