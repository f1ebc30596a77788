package app.injection4

import bellatro.BellaTroDialog

/**
 * Single injection entry point for BellaTroDialog.
 */
interface BellaTroInjector {

    fun injectBellaTroDialog(fragment: BellaTroDialog)

}
