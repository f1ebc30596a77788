/*
 * Presenter contract for a MenuView, handling navigation clicks and showing the menu.
 */
package app.di.profile

import app.resids.MvpPresenter
import menu.MenuView

interface MenuPresenter : MvpPresenter<MenuView> {
    fun onNavigationClick()
    fun show()
}
