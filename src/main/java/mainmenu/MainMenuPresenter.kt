/*
 * Presenter contract for the main menu: show the menu and handle back presses.
 */
package mainmenu

import accelerator.state.AcceleratorView
import app.core.mvp.Presenter

interface MainMenuPresenter : Presenter<AcceleratorView> {
    fun show()
    fun onBackPressed()
}
