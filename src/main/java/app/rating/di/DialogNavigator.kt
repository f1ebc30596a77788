/*
 * Shows debug dialogs on a given FragmentManager: each method creates a fresh fragment through its
 * companion's newInstance and shows it under that companion's tag. The padded bottom sheet entry
 * shows DebugPanelStubFragment.
 */
package app.rating.di

import androidx.fragment.app.FragmentManager
import app.debugpanel.DebugPanelStubFragment
import app.injection.DialogShower

class DialogNavigator : DialogShower {

    override fun showDebuggingPanel(manager: FragmentManager) {
        with(DebuggingPanelDialogFragment) {
            newInstance().show(manager, tag)
        }
    }

    override fun showPaddedBottomSheet(manager: FragmentManager) {
        with(DebugPanelStubFragment) {
            newInstance().show(manager, tag)
        }
    }
}
