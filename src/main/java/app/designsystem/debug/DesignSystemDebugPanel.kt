/*
 * Shows the design-toggle bottom sheet on the given FragmentManager under a fixed tag, which can
 * be used to find it again later.
 */
package app.designsystem.debug

import androidx.fragment.app.FragmentManager

object DesignSystemDebugPanel {

    fun show(fragmentManager: FragmentManager) {
        DesignSystemDebugPanelDialogFragment.newInstance().show(fragmentManager, "DesignSystemDebugPanelDialogFragment")
    }
}
