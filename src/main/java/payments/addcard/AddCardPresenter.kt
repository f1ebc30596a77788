/*
 * Declares the actions the add-card dialog forwards to its presenter.
 */
package payments.addcard

import app.core.mvp.Presenter

interface AddCardPresenter : Presenter<payments.addcard.AddCardView> {
    fun start()
    fun onPrimaryAction()
    fun onSecondaryAction()
    fun onBackPressed()
}
