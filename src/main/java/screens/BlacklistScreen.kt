package screens

import androidx.fragment.app.FragmentFactory
import com.zennomex.presentation.profile.blacklist.BlacklistFragment
import com.github.terrakok.cicerone.androidx.FragmentScreen

/**
 * Holds no state; each call creates a new BlacklistFragment.
 */
class BlacklistScreen: FragmentScreen {
    override fun createFragment(factory: FragmentFactory): BlacklistFragment {
        return BlacklistFragment.newInstance()
    }
}
