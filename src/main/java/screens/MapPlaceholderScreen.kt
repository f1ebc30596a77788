/*
 * Stateless Cicerone screen that creates a new NotificationSettingsFragment each time the
 * navigator asks for its fragment.
 */
package screens

import androidx.fragment.app.FragmentFactory
import app.settings2.NotificationSettingsFragment
import com.github.terrakok.cicerone.androidx.FragmentScreen

class MapPlaceholderScreen : FragmentScreen {
    override fun createFragment(factory: FragmentFactory): NotificationSettingsFragment {
        return NotificationSettingsFragment.newInstance()
    }
}
