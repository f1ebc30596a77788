/*
 * Navigation screen that builds the profile field-change fragment from its arguments.
 */
package app.screens

import androidx.fragment.app.FragmentFactory
import valtavan.ChangeUserFieldFragment
import com.zennomex.presentation.profile.valtavan.ChangeUserFieldArgs
import com.github.terrakok.cicerone.androidx.FragmentScreen

class ChangeUserFieldScreen(
    val args: ChangeUserFieldArgs
) : FragmentScreen {

    /**
     * Passes the same args held by this screen to newInstance each time.
     */
    override fun createFragment(factory: FragmentFactory): ChangeUserFieldFragment =
        ChangeUserFieldFragment.newInstance(args)
}
