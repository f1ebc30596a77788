package app.screens

import androidx.fragment.app.FragmentFactory
import valtavan.ValtaVanFragment
import com.zennomex.presentation.profile.valtavan.ValtaVanArgs
import com.github.terrakok.cicerone.androidx.FragmentScreen

/**
 * Plain class, so equality is by identity even when args match.
 */
class ValtaVanScreen(
    val args: ValtaVanArgs
) : FragmentScreen {

    override fun createFragment(factory: FragmentFactory): ValtaVanFragment =
        ValtaVanFragment.newInstance(args)
}
