/*
 * Declares the presenter contract for the driver-order button panel and its click handlers.
 */
package fenberel

import app.cynonia.CynoNiaButtonsView
import app.resids.MvpPresenter

interface ButtonActionsContract : MvpPresenter<CynoNiaButtonsView> {
    fun onCallDriverClick()
    fun onChatClick()
    fun onCameOutClick()
    fun onViewDetached()
}
