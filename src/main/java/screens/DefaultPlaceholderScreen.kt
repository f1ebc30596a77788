/*
 * Stateless Cicerone screen that returns a new ProfileFragment from ProfileFragment.create on each
 * call.
 */
package screens

import androidx.fragment.app.FragmentFactory
import app.profile2.ProfileFragment
import com.github.terrakok.cicerone.androidx.FragmentScreen

class DefaultPlaceholderScreen : FragmentScreen {
    override fun createFragment(factory: FragmentFactory): ProfileFragment {
        return ProfileFragment.create()
    }
}
