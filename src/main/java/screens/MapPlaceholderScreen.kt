package screens

import androidx.fragment.app.FragmentFactory
import app.settings2.NotificationSettingsFragment
import navigation.Screen

/**
 * Creates a NotificationSettingsFragment with no arguments, a new one per call.
 */
class MapPlaceholderScreen : Screen {
    override fun createFragment(factory: FragmentFactory): NotificationSettingsFragment {
        return NotificationSettingsFragment.newInstance()
    }
}
