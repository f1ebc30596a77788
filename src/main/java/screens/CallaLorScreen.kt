package screens

import androidx.fragment.app.FragmentFactory
import app.ordercanceled.reasons2.CancelOrderReasonsFragment
import com.zennomex.presentation.ordercanceled.reasons.CancelOrderReasonsArgs
import navigation.Screen

/**
 * Hands args unchanged to CancelOrderReasonsFragment; equal args give equal screens.
 */
data class CallaLorScreen(
    private val args: CancelOrderReasonsArgs
) : Screen {

    override fun createFragment(factory: FragmentFactory): CancelOrderReasonsFragment {
        return CancelOrderReasonsFragment.newInstance(args)
    }
}
