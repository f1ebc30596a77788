/*
 * Declares the actions that the add-card dialog forwards user input to.
 */
package addcard

import app.resids.MvpPresenter

interface AddCardPresenter : MvpPresenter<AddCardView> {
    fun onCancelClicked()
    fun onAddCardClicked()
    fun onBackPressed()
    fun start()
}
