package screens

import androidx.fragment.app.FragmentFactory
import com.zennomex.presentation.profile.blacklist.BlacklistFragment
import navigation.Screen

/**
 * Holds no state; each call creates a new BlacklistFragment.
 */
class BlacklistScreen: Screen {
    override fun createFragment(factory: FragmentFactory): BlacklistFragment {
        return BlacklistFragment.newInstance()
    }
}
