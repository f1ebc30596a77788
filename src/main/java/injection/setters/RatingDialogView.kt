/*
 * The presenter calls this back when the dialog's button is clicked.
 */
package injection.setters

import app.resids.MvpView

interface RatingDialogView : MvpView {

    fun onCloseRequested()
}
