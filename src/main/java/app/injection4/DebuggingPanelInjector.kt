/*
 * Single entry point taking a DebuggingPanelDialogFragment, imported from app.rating.di.
 */
package app.injection4

import app.rating.di.DebuggingPanelDialogFragment

interface DebuggingPanelInjector {
    fun injectDebuggingPanelDialogFragment(fragment: DebuggingPanelDialogFragment)
}
