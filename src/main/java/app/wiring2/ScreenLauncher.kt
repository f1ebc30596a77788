/*
 * Opens two destination screens, each on the FragmentManager the caller passes.
 */
package app.wiring2

import androidx.fragment.app.FragmentManager

interface ScreenLauncher {

    fun showFirstScreen(
        fragmentManager: FragmentManager
    )

    fun showSecondScreen(
        fragmentManager: FragmentManager
    )
}
