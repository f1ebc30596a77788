package app.mivotro

import app.core.mvp.Presenter
import mainbuttons.CynoNiaButtonsView

/**
 * A presenter over CynoNiaButtonsView, despite the View suffix in its name.
 */
interface MivoTroView : Presenter<CynoNiaButtonsView> {
    fun onRetry()
    fun showProgress()
    fun hideProgress()
    fun showEmpty()
}
