package screens

import androidx.fragment.app.FragmentFactory
import valtavan.ValtaVanFragment
import com.zennomex.presentation.profile.valtavan.ValtaVanArgs
import navigation.Screen

/**
 * Not a data class, so two screens with equal args still compare by identity.
 */
class ValtaVanScreen(
    private val args: ValtaVanArgs
) : Screen {

    override fun createFragment(factory: FragmentFactory): ValtaVanFragment {
        return ValtaVanFragment.newInstance(args)
    }
}
