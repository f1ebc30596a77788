/*
 * A navigation screen whose createFragment returns a new NotificationSettingsFragment, imported
 * under the alias SettingsFragment. It does not use the factory.
 */
package app.screens

import androidx.fragment.app.FragmentFactory
import app.settings2.NotificationSettingsFragment as SettingsFragment
import com.github.terrakok.cicerone.androidx.FragmentScreen

class PlainScreen : FragmentScreen {

    override fun createFragment(factory: FragmentFactory): SettingsFragment =
        SettingsFragment.newInstance()
}
