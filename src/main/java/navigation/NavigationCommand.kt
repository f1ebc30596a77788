/*
 * Wraps a FragmentLauncher as a ScreenAction so that navigation can travel through the same
 * channel as other screen actions.
 */
package navigation

import android.app.Activity
import android.content.Intent
import app.fragment.IntentLauncher
import app.fragment.FragmentLauncher
import app.ui.mvvm.ScreenAction

class NavigationCommand(val navigationAction: FragmentLauncher) : ScreenAction {
    companion object {

        /**
         * The intent factory is not called here. It is stored in an IntentLauncher, so no Activity
         * is needed when the command is created.
         */
        fun createCommand(intentFactory: (activity: Activity) -> Intent): NavigationCommand =
            IntentLauncher(intentFactory).let { navigationCommand ->
                NavigationCommand(navigationCommand)
            }
    }
}
