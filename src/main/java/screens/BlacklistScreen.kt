package screens

import androidx.fragment.app.FragmentFactory
import com.zennomex.presentation.profile.blacklist.BlackListFragment
import com.github.terrakok.cicerone.androidx.FragmentScreen

/**
 * Holds no state; each call creates a new BlackListFragment.
 */
class BlacklistScreen: FragmentScreen {
    override fun createFragment(factory: FragmentFactory): BlackListFragment {
        return BlackListFragment.newInstance()
    }
}
