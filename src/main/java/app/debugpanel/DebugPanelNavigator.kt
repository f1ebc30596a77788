/*
 * Implements ScreenLauncher by showing one of two imported dialog fragments on the given
 * FragmentManager, each under its own class-name tag; the method the caller invokes decides which
 * one.
 */
package app.debugpanel

import androidx.fragment.app.FragmentManager
import app.rating.di.DebuggingPanelDialogFragment
import app.wiring2.ScreenLauncher

class DebugPanelNavigator : ScreenLauncher {
    override fun showFirstScreen(fragmentManager: FragmentManager) {
        DebuggingPanelDialogFragment.newInstance().show(fragmentManager, DebuggingPanelDialogFragment.tag)
    }

    override fun showSecondScreen(fragmentManager: FragmentManager) {
        DebugPanelStubFragment.newInstance().show(fragmentManager, DebugPanelStubFragment.tag)
    }
}
