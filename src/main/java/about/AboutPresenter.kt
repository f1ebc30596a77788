/*
 * Actions the about screen forwards to its presenter, including start and retry.
 */
package about

import app.core.mvp.Presenter

interface AboutPresenter : Presenter<AboutView> {
    fun onBackPressed()
    fun onItemClicked(position: Int)
    fun onRetryClicked()
    fun onCloseClicked()
    fun start()
}
