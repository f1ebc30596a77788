/*
 * A Cicerone fragment screen that opens the change-user-field fragment, handing it through
 * newInstance the arguments this screen was built with.
 */
package screens

import androidx.fragment.app.FragmentFactory
import valtavan.ChangeUserFieldFragment
import com.zennomex.presentation.profile.valtavan.ChangeUserFieldArgs
import com.github.terrakok.cicerone.androidx.FragmentScreen

class ChangeUserFieldScreen(
    private val args: ChangeUserFieldArgs
) : FragmentScreen {

    override fun createFragment(factory: FragmentFactory): ChangeUserFieldFragment {
        return ChangeUserFieldFragment.newInstance(args)
    }
}
