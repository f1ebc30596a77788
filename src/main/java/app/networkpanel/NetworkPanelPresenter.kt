/*
 * Presenter contract for the network status panel: dismissal and tap callbacks.
 */
package app.networkpanel

interface NetworkPanelPresenter : app.resids.MvpPresenter<panelprogress.ProgressPanelView> {
    fun onPanelDismissed()
    fun onClick()
}
