package screens

import androidx.fragment.app.FragmentFactory
import app.ordercanceled.reason.CancelOrderAnotherReasonFragment
import com.zennomex.presentation.ordercanceled.anotherreason.CancelOrderAnotherReasonArgs
import navigation.Screen

/**
 * Hands args unchanged to CancelOrderAnotherReasonFragment; as a data class, equal args give equal
 * screens.
 */
data class CanceledAnotherReasonScreen(
    private val args: CancelOrderAnotherReasonArgs
) : Screen {

    override fun createFragment(factory: FragmentFactory): CancelOrderAnotherReasonFragment {
        return CancelOrderAnotherReasonFragment.newInstance(args)
    }
}
