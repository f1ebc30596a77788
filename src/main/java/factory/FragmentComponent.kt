/*
 * Single injection entry point, taking the DebugPanelFragment.
 */
package factory

import app.debugpanel.DebugPanelFragment

interface FragmentComponent {

    fun injectFragment(fragment: DebugPanelFragment)
}
