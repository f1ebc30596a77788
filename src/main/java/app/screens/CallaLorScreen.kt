/*
 * A navigation screen for choosing an order cancel reason that passes its stored args directly to
 * CancelOrderReasonsFragment. As a data class, its equality follows those args.
 */
package app.screens

import androidx.fragment.app.FragmentFactory
import callalor.CancelOrderReasonsFragment
import com.zennomex.presentation.ordercanceled.reasons.CancelOrderReasonsArgs
import com.github.terrakok.cicerone.androidx.FragmentScreen

data class CancelOrderReasonsScreen(
    val args: CancelOrderReasonsArgs
) : FragmentScreen {

    override fun createFragment(factory: FragmentFactory) =
        CancelOrderReasonsFragment.newInstance(args)
}
