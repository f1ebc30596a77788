package screens

import androidx.fragment.app.FragmentFactory
import valtavan.ValtaVanFragment
import com.zennomex.presentation.profile.valtavan.ValtaVanArgs
import com.github.terrakok.cicerone.androidx.FragmentScreen

/**
 * Not a data class, so two screens with equal args still compare by identity.
 */
class ValtaVanScreen(
    private val args: ValtaVanArgs
) : FragmentScreen {

    override fun createFragment(factory: FragmentFactory): ValtaVanFragment {
        return ValtaVanFragment.newInstance(args)
    }
}
