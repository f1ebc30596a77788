package fenberel

import app.cynonia.CynoNiaButtonsView
import app.resids.MvpPresenter

interface FenbeRelView : MvpPresenter<CynoNiaButtonsView> {
    fun onCallDriverClick()
    fun onChatClick()
    fun onCameOutClick()
    fun onViewDetached()
}
