/*
 * Cicerone screen that opens CancelOrderAnotherReasonFragment with its arguments object; as a data
 * class, two screens with equal args compare equal, and the FragmentFactory goes unused.
 */
package screens

import androidx.fragment.app.FragmentFactory
import app.ordercanceled.reason.CancelOrderAnotherReasonFragment
import com.zennomex.presentation.ordercanceled.anotherreason.CancelOrderAnotherReasonArgs
import com.github.terrakok.cicerone.androidx.FragmentScreen

data class CanceledAnotherReasonScreen(
    private val args: CancelOrderAnotherReasonArgs
) : FragmentScreen {

    override fun createFragment(factory: FragmentFactory): CancelOrderAnotherReasonFragment {
        return CancelOrderAnotherReasonFragment.newInstance(args)
    }
}
