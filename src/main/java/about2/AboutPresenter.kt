/*
 * Presenter contract for the about screen, bound to an AboutView.
 */
package about2

import app.resids.MvpPresenter

internal interface AboutPresenter : MvpPresenter<AboutView> {

    fun start()

    fun close()

    fun onBackClick()

    fun onItemSelected(position: Int)

    fun onOpenSite()
}
