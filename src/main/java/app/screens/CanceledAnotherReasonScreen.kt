/*
 * A navigation screen that passes its CancelOrderAnotherReasonArgs to
 * CancelOrderAnotherReasonFragment.newInstance and leaves the FragmentFactory unused. Since it is
 * a data class, screens with equal args are equal.
 */
package app.screens

import androidx.fragment.app.FragmentFactory
import app.cancelreason.CancelOrderAnotherReasonFragment
import com.zennomex.presentation.ordercanceled.anotherreason.CancelOrderAnotherReasonArgs
import com.github.terrakok.cicerone.androidx.FragmentScreen

data class CanceledAnotherReasonScreen(
    val args: CancelOrderAnotherReasonArgs
) : FragmentScreen {

    override fun createFragment(factory: FragmentFactory) =
        CancelOrderAnotherReasonFragment.newInstance(args)
}
