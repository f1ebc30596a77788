package app.injection

import androidx.fragment.app.FragmentManager

/**
 * Shows the debug dialogs over a screen; app.rating.di.DialogNavigator implements it.
 */
interface DialogShower {
    fun showDebuggingPanel(manager: FragmentManager)

    fun showPaddedBottomSheet(manager: FragmentManager)
}
